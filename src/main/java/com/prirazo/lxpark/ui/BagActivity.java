/*
 * Wallet page: it shows the balance cached in UserInfo as soon as the views are bound, then asks
 * the server for the current amount each time it resumes. A successful reply writes Amount back
 * into the shared UserInfo.balance and redraws the text, so other pages that read UserInfo see the
 * new value. Recharge and detail open over this page with the push transition, and returning from
 * them resumes this page and triggers another refresh.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包界面：账户余额、充值、明细查询
 */
public class BagActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.bag_balance)
    TextView balance;
    @Bind(R.id.bag_recharge)
    Button recharge;
    @Bind(R.id.bag_detail)
    View detail;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first visit shows the cached value and
        // requests a fresh one.
        super.onResume();
        //充值返回后刷新余额
        getbalance();
    }

    private void initViews() {
        title.setText("钱包");
        ButtonUtility.setButtonFocusChanged(recharge);
        // Shows the cached value until the server replies.
        setUserMoneyText("" + UserInfo.sharedUserInfo().balance);
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @OnClick({R.id.bag_recharge, R.id.bag_detail, R.id.common_backview})
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.bag_recharge:
                i = new Intent(context, RechargeMoneyActivity.class);
                pushActivity(i);
                break;
            case R.id.bag_detail:
                i = new Intent(context, BagDetailActivity.class);
                pushActivity(i);
                break;
            case R.id.common_backview:
                finish();
                break;
        }
    }

    /**
     * 获取账户余额
     */
    private void getbalance() {
        JSONObject params = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so without a token the body
            // is an empty object.
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null context means OkHttpClient shows no progress dialog, so the refresh is silent.
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // The cast holds because the bean passed below is a ResAccount, which makes
                // OkHttpClient parse the reply into that class.
                ResAccount resAccount = (ResAccount) response;
                // A reply without Data keeps the previous balance but still redraws it.
                if (resAccount.Data != null) {
                    UserInfo.sharedUserInfo().balance = resAccount.Data.Amount;
                }
                setUserMoneyText("" + UserInfo.sharedUserInfo().balance);
            }

            // Failures leave the displayed balance unchanged.
            @Override
            public void onFailure(String responseString) {
            }
        }, "https://203.0.113.10:7020/api/Accounts/Amount", new ResAccount(), params, null);
    }

    //设置余额文字
    private void setUserMoneyText(String str) {
        balance.setText(MathsUtil.formatMoneyData(str));
    }
}
