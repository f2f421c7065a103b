/*
 * Stand-in for the Alipay SDK's PayTask (billing stand-in). It never talks to Alipay: it answers
 * "not paid" (resultStatus 6001, cancelled by the user) unless test code set PayTask.paid = true.
 * When paid, it tells the server as Alipay would: it POSTs {"out_trade_no": ...} as JSON to the
 * notify_url found in the order string (used as given) and answers resultStatus 9000; if that
 * notification does not get an HTTP 200 it answers 4000 (payment failed). showLoading is ignored.
 * Call it off the main thread (it may do network I/O), as the real SDK requires.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by test code only: true makes every payment succeed. */
    public static boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order described by orderInfo ("key=value&key=value...").
     * Returns the keys resultStatus, result and memo (never null).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        String tradeNo = param(orderInfo, "out_trade_no");
        String notifyUrl = param(orderInfo, "notify_url");
        String error = notify(notifyUrl, tradeNo);
        if (error == null) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("out_trade_no", tradeNo);
                reply.put("total_amount", param(orderInfo, "total_amount"));
            } catch (JSONException e) {
                Log.w("PayTask", e);
            }
            result.put("resultStatus", "9000");
            result.put("result", reply.toString());
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", error);
        }
        return result;
    }

    /** Value of key in "a=1&b=2"; null when absent. */
    private static String param(String orderInfo, String key) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                String value = pair.substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                if (value.indexOf('%') >= 0) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        Log.w("PayTask", e);
                    }
                }
                return value;
            }
        }
        return null;
    }

    /** POSTs the payment notice; returns null when the server took it, else what went wrong. */
    private static String notify(String notifyUrl, String tradeNo) {
        if (notifyUrl == null || tradeNo == null) {
            return "订单信息不完整";
        }
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("out_trade_no", tradeNo);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                while (in.read(buf) != -1) {
                    // drain the reply so the connection can be reused
                }
                in.close();
            }
            return code == HttpURLConnection.HTTP_OK ? null : "支付通知失败: HTTP " + code;
        } catch (IOException | JSONException e) {
            Log.w("PayTask", "notify failed", e);
            return "支付通知失败: " + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
