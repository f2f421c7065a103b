/*
 * Stand-in for the WeChat SDK's API factory (billing stand-in: answers unpaid). There is no
 * WeChat app here. sendReq(PayReq) starts the app's com.prirazo.lxpark.wxapi.WXPayEntryActivity
 * at once, as WeChat would after the user left its pay screen, with the int extra
 * "_wxapi_errcode" = WXAPIFactory.errCode (-2, cancelled, unless a test set it to 0);
 * handleIntent turns that intent into a PayResp (getType() 5, errCode from the extra, -2 when
 * missing) for the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** errCode of every pay answer: -2 (not paid). Test code alone may set it to 0 (paid). */
    public static int errCode = -2;

    static final String ENTRY_ACTIVITY = "com.prirazo.lxpark.wxapi.WXPayEntryActivity";
    static final String EXTRA_ERRCODE = "_wxapi_errcode";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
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
            Intent intent = new Intent();
            intent.setClassName(context, ENTRY_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERRCODE, errCode);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
            handler.onResp(resp);
            return true;
        }
    }
}
