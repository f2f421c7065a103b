/*
 * Shows the result of claiming a coupon. It reads the coupon identifiers from the launching
 * intent, binds and wires the views, then posts a claim request to the coupon API. The response
 * callbacks reveal the result panel, fill it with success or failure text, icon and colour, and
 * record the outcome in isSuccess. The confirm button reads that flag to choose between opening
 * the voucher list and simply closing.
 */
package com.prirazo.lxpark.voucher;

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

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResScanQrcode;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵领取
 */
public class VoucherRemindActivity extends BaseActivity {

    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.derateremind_img)
    ImageView img;
    @Bind(R.id.derateremind_text)
    TextView text;
    @Bind(R.id.derateremind_remind)
    TextView remind;
    @Bind(R.id.derateremind_sure)
    Button sure;
    @Bind(R.id.derateremind_view)
    View derateview;
    @Bind(R.id.ic_common_back) ImageView back;
    private String UCouponCode,WXJLCPId,Copid,CMUid;
    private Context context;
    /**
     * Set only by the request callbacks, so it stays null until one of them has run.
     */
    private Boolean isSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherremind);
        context = this;
        // Binding must follow setContentView so the ids resolve in the inflated layout, and must
        // come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Any of the four extras is null if the caller did not supply it; two of them are parsed
        // as integers when the request is built.
        UCouponCode = getIntent().getStringExtra("UCouponCode");
        WXJLCPId = getIntent().getStringExtra("WXJLCPId");
        Copid = getIntent().getStringExtra("Copid");
        CMUid = getIntent().getStringExtra("CMUid");
        initViews();
        // Runs after initViews, so the result handlers write to views that are already bound and
        // wired.
        requestScanQRCode();
    }

    private void initViews() {
        title.setText("优惠券领取");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the finish style is set to none before VoucherActivity is pushed and
                // this screen finished; otherwise the screen just closes with the pop style set in
                // onCreate.
                if (isSuccess) {
                    setFinishStyle(FinishStyle.FINISH_NONE);
                    Intent intent = new Intent(context,VoucherActivity.class);
                    pushActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }
        });
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch event unconsumed, so the click listener on
                // backview still fires; the action code only drives the back icon's alpha.
                ImageUtility.setImageAlpha(back,motionEvent.getAction());
                return false;
            }
        });
    }

    //请求优惠券领取信息
    private void requestScanQRCode(){
        //接口参数
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("UCouponCode",UCouponCode);
            // These two ids are sent as numbers; parseInt needs decimal digits, and a
            // NumberFormatException is not handled by the JSONException catch below.
            params.put("WXJLCPId",Integer.parseInt(WXJLCPId));
            params.put("Copid",Integer.parseInt(Copid));
            params.put("CMUid",CMUid);
            params.put("CityCode", Constants.citycode);
        }catch (JSONException e){
            e.printStackTrace();
        }
        //接口请求
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // The result panel stays hidden until a response arrives, then becomes visible in
                // both branches.
                derateview.setVisibility(View.VISIBLE);
                final ResScanQrcode result = (ResScanQrcode)response;
                // RetCode 0 is the only success value; any other code shows the server's Message
                // as the reason.
                if(result.RetCode == 0){
                    text.setText("领取成功");
                    isSuccess = true;
                    text.setTextColor(getResources().getColor(R.color.login_btn));
                    img.setImageResource(R.mipmap.icon_derate_success);
                    // RelationType selects how the coupon value is worded; a type outside 0 to 3
                    // leaves remind unchanged.
                    if (result.Data.RelationType == 0) {
                        remind.setText("您已获得"+result.Data.CouponMoney+"元现金优惠券。");
                    }else if(result.Data.RelationType == 1){
                        // CouponMoney is a fractional string scaled by ten, e.g. "0.8" gives 8.0,
                        // shown with a decimal point because a double is concatenated.
                        remind.setText("您已获得"+ Double.parseDouble(result.Data.CouponMoney)*10 +"折优惠券。");
                    }else if (result.Data.RelationType == 2){
                        remind.setText("您已获得"+result.Data.CouponMoney+"分钟时长优惠券。");
                    }else if (result.Data.RelationType == 3){
                        remind.setText("您已获得全免优惠券。");
                    }
                    sure.setText("查看详情");
                }else{
                    isSuccess = false;
                    text.setText("领取失败");
                    text.setTextColor(getResources().getColor(R.color.gray));
                    img.setImageResource(R.mipmap.icon_derate_fail);
                    remind.setText(result.Message);
                    sure.setText("确定");
                }
            }

            //请求失败
            @Override
            public void onFailure(String responseString) {
                // Request failure gets the same failure styling as a nonzero RetCode, but shows
                // the raw responseString instead of a server message.
                derateview.setVisibility(View.VISIBLE);
                text.setText("领取失败");
                isSuccess = false;
                text.setTextColor(getResources().getColor(R.color.gray));
                img.setImageResource(R.mipmap.icon_derate_fail);
                remind.setText(responseString);
                sure.setText("确定");
            }
        },"https://203.0.113.10:7020/api/Coupon/ScanQRCode",new ResScanQrcode(),params,context);
    }
}
