/*
 * Entry screen for roadside parking with two choices; both open BerthPayActivity, each with a
 * different type extra. A tap goes through toBerthPay. It first makes sure the plate list in
 * MainActivity.resCarno is loaded, then fetches the city's minimum time unit into UserInfo, and
 * only then opens the pay screen. The steps always run in this order: plates if missing, then the
 * minimum unit, then the new screen.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.ResMinTime;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路边停车（预付费城市）：我要停车 / 泊位号缴费
 */
public class ParkLoadActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.parkload_park)
    View park;
    @Bind(R.id.parkload_berthpay)
    View berthpay;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkload);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("路边停车");
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @OnClick({R.id.parkload_park, R.id.parkload_berthpay, R.id.common_backview})
    public void onClick(View view) {
        // Clicks arrive here through the listeners bound for these three ids. The type value goes
        // on unchanged to the "type" extra.
        switch (view.getId()) {
            case R.id.parkload_park:
                toBerthPay(5);//我要停车
                break;
            case R.id.parkload_berthpay:
                toBerthPay(1);//泊位号缴费
                break;
            case R.id.common_backview:
                finish();
                break;
        }
    }

    /**
     * 缴费界面要用到车牌列表（MainActivity.resCarno），没有时先请求；时长按城市的最小时间单位选择，打开前先取
     */
    private void toBerthPay(int type) {
        // Example: on a first tap with no cached plates, requestcarnoinfo runs, stores the result
        // and calls toBerthPay again, which now takes the else branch.
        if (MainActivity.resCarno == null || MainActivity.resCarno.Data == null) {
            requestcarnoinfo(type);
        } else {
            requestMinTime(type);
        }
    }

    private void requestMinTime(final int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // The minimum unit is stored before the screen opens, so BerthPayActivity can read
                // it from UserInfo. On failure nothing opens and only the message shows.
                UserInfo.sharedUserInfo().minUnit = ((ResMinTime) response).Data.minUnit;
                Intent i = new Intent(context, BerthPayActivity.class);
                i.putExtra("type", type);
                pushActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Transaction/Parking", new ResMinTime(), params, context);
    }

    private void requestcarnoinfo(final int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResCarno resCarno = (ResCarno) response;
                // Data is filled when absent, so the second toBerthPay call sees non-null Data and
                // goes on to requestMinTime instead of asking for the plates again.
                if (resCarno.Data == null) {
                    //RetCode 4：没有车牌
                    resCarno.Data = new ResCarno();
                }
                MainActivity.resCarno = resCarno;
                // type is captured as final, so the same choice survives both network round trips.
                toBerthPay(type);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), params, context);
    }
}
