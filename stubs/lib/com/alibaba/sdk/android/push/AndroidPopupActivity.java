/*
 * Stand-in for Alibaba push's AndroidPopupActivity: an Activity that a system notification can
 * open. There is no push service here; when the starting intent carries a notice (string extras
 * "title" and "summary"), onCreate hands it to onSysNoticeOpened with the other string extras as
 * the extra map.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SUMMARY = "summary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (savedInstanceState == null && extras != null
                && extras.get(EXTRA_TITLE) instanceof String
                && extras.get(EXTRA_SUMMARY) instanceof String) {
            Map<String, String> extMap = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !EXTRA_TITLE.equals(key) && !EXTRA_SUMMARY.equals(key)) {
                    extMap.put(key, (String) value);
                }
            }
            onSysNoticeOpened(extras.getString(EXTRA_TITLE), extras.getString(EXTRA_SUMMARY), extMap);
        }
    }

    /** A notification that opened this screen: its title, summary and extra key/values. */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
