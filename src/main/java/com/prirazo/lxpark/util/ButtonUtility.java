/*
 * Gives a button a dimmed look while it is pressed or focused, by setting its alpha from a touch
 * listener and a focus listener installed together. Both replace any touch or focus listener the
 * button had before.
 */
package com.prirazo.lxpark.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 按钮按下/获得焦点时的反馈（半透明），不影响点击事件和之后的 setEnabled / setBackground。
 */
public class ButtonUtility {
    private static final float PRESSED_ALPHA = 0.6f;

    public static void setButtonFocusChanged(Button button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A disabled button is not dimmed on press, but the release below still
                        // restores full alpha.
                        if (v.isEnabled()) {
                            v.setAlpha(PRESSED_ALPHA);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own press and click
                // handling still runs.
                return false;
            }
        });
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setAlpha(hasFocus && v.isEnabled() ? PRESSED_ALPHA : 1.0f);
            }
        });
    }
}
