/*
 * Stand-in for the WeChat SDK's API factory (billing stand-in: answers unpaid). There is no WeChat
 * app here: sendReq(PayReq) answers -2 (cancelled) unless test code set errCode to 0; then it tells
 * the server as WeChat's payment notification would (POSTs {"prepayid": ...} to /api/Pay/WxNotify of
 * the lxpark.server setting) and answers 0, or -1 when the server did not take it. It starts the app's
 * wxapi.WXPayEntryActivity at once; handleIntent gives its onResp a PayResp (getType() 5) with the
 * answer to the last request, whatever the intent carries.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WXAPIFactory {

    /** errCode of every pay answer: -2 (not paid). Test code alone may set it to 0 (paid). */
    public static int errCode = -2;

    static final String ENTRY_ACTIVITY = "com.prirazo.lxpark.wxapi.WXPayEntryActivity";

    /** The answer to the last request sent. */
    private static int answer = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** WeChat's notification of a paid order to the server; false when the server did not take it. */
    private static boolean notifyPaid(final String prepayId) {
        final boolean[] ok = new boolean[1];
        Thread post = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = new JSONObject().put("prepayid", prepayId).toString();
                    Request request = new Request.Builder().url(System.getProperty("lxpark.server") + "/api/Pay/WxNotify")
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
                    ok[0] = "success".equals(new OkHttpClient().newCall(request).execute().body().string());
                } catch (Exception e) {
                    Log.w("WXAPIFactory", "notify failed", e);
                }
            }
        });
        post.start();
        try {
            post.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ok[0];
    }

    private static final class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || context == null) {
                return false;
            }
            answer = errCode != 0 ? errCode : notifyPaid(((PayReq) req).prepayId) ? 0 : -1;
            Intent intent = new Intent();
            intent.setClassName(context, ENTRY_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = answer;
            handler.onResp(resp);
            return true;
        }
    }
}
