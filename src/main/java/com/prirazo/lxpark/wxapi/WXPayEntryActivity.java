/*
 * Receives the payment SDK's callbacks: onCreate hands the launching intent to the shared
 * MainActivity.api, which calls back onReq or onResp on this activity. onResp acts only on
 * responses of type 5 and finishes for any other type. On errCode 0 it routes by the paystate and
 * paytype held in the UserInfo singleton to a success screen, the recharge screen or the order
 * list. On any other errCode it waits 500 ms and sends the failure back to the screen matching
 * paystate. Because the response itself supplies only its type and errCode, UserInfo must hold the
 * right state before payment starts.
 */
package com.prirazo.lxpark.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.OrderNewActivity;
import com.prirazo.lxpark.ui.PayModeActivity;
import com.prirazo.lxpark.ui.PaySuccessActivity;
import com.prirazo.lxpark.ui.RechargeMoneyActivity;
import com.prirazo.lxpark.voucher.VoucherMonthbuyActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch layout is the only view shown while the response is routed.
        setContentView(R.layout.activity_launch);
        setFinishStyle(FinishStyle.FINISH_NONE);
        context = this;
        // MainActivity.api is read statically here, so it must already be initialized before this
        // activity is launched.
        MainActivity.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // type 5: WeChat pay response
        if ((baseResp.getType() == 5)) {
            Log.i("WX", "errcode: " + baseResp.errCode);
            if (baseResp.errCode == 0) {
                // With paystate 2 the extras depend on paytype; a paytype other than 1, 2, 7 or 8
                // still opens PaySuccessActivity, but with no extras. A paystate other than 1, 2
                // or 3 navigates nowhere.
                if (UserInfo.sharedUserInfo().paystate == 2) {
                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    if (UserInfo.sharedUserInfo().paytype == 1) {
                        intent.putExtra("type", 1);
                        intent.putExtra("money", UserInfo.sharedUserInfo().voucherMoney);
                        intent.putExtra("timelong", UserInfo.sharedUserInfo().str_parktimelong);
                    } else if (UserInfo.sharedUserInfo().paytype == 2) {
                        intent.putExtra("type", 2);
                        intent.putExtra("money", UserInfo.sharedUserInfo().voucherMoney);
                        intent.putExtra("timelong", UserInfo.sharedUserInfo().timeNum);
                    } else if (UserInfo.sharedUserInfo().paytype == 7) {
                        intent.putExtra("type", 7);
                        intent.putExtra("money", UserInfo.sharedUserInfo().PayPrice);
                        intent.putExtra("timelong", UserInfo.sharedUserInfo().timeNum);
                    } else if (UserInfo.sharedUserInfo().paytype == 8) {
                        // Paytype 8 swaps in a new intent and leaves through dismissToActivity
                        // rather than popToActivity, returning early so the pop below is skipped.
                        intent = new Intent(context, OrderNewActivity.class);
                        intent.putExtra("Type", 3);
                        dismissToActivity(intent);
                        return;
                    }
                    popToActivity(intent);
                } else if (UserInfo.sharedUserInfo().paystate == 1) {
                    Intent intent = new Intent(context, RechargeMoneyActivity.class);
                    intent.putExtra("paystate", "success");
                    popToActivity(intent);
                } else if(UserInfo.sharedUserInfo().paystate == 3){
                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    intent.putExtra("type", 4);
                    popToActivity(intent);
                }
            } else {
                // The failure routing runs 500 ms later on a Handler tied to the current (main)
                // thread's looper. A paystate other than 1, 2 or 3 matches no branch, so nothing
                // is opened and this activity is not finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfo.sharedUserInfo().paystate == 1) {
                            Intent intent = new Intent(context, RechargeMoneyActivity.class);
                            intent.putExtra("paystate", "fail");
                            popToActivity(intent);
                        } else if (UserInfo.sharedUserInfo().paystate == 2) {
                            Intent intent = new Intent(context, PayModeActivity.class);
                            intent.putExtra("paystate", "fail");
                            popToActivity(intent);
                        }else if (UserInfo.sharedUserInfo().paystate == 3) {
                            Intent intent = new Intent(context, VoucherMonthbuyActivity.class);
                            intent.putExtra("paystate", "fail");
                            popToActivity(intent);
                        }
                    }
                }, 500);
            }

        } else {
            // Responses of any type other than 5 close the activity without navigating anywhere.
            finish();
        }
    }
}
