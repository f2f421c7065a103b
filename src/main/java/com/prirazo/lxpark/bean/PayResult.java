/*
 * Holds the payment result map's values for the keys resultStatus, result and memo, and ignores
 * any other keys. A null map leaves all three fields null. Only resultStatus and result have
 * getters.
 */
package com.prirazo.lxpark.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝同步返回结果：resultStatus（9000 成功，6001 取消）、result、memo。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        // Keys are matched exactly. A key that is present with a null value leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
