/*
 * Registers the current device for an account and then logs in. The user requests an SMS code and
 * types it together with the text of a locally drawn image code. get_vaild_code posts the phone
 * number, keeps the returned AuthCode and starts a one-second Timer whose ticks go through handler
 * to run the button's countdown. ModifyEquipment checks both codes and posts the access token,
 * device uuid and code. On RetCode 0 it calls login, which posts the credentials from the Intent,
 * stores the returned account data and opens MainActivity.
 */
package com.prirazo.lxpark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResLogin;
import com.prirazo.lxpark.bean.ResSmsCode;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CodeUtils;
import com.prirazo.lxpark.util.CommonUtility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVerifyActivity extends BaseActivity {

    @Bind(R.id.ic_common_back)
    ImageView back;//返回键
    @Bind(R.id.common_tiltle)
    TextView title;//标题
    @Bind(R.id.common_backview)
    View backview;//返回

    @Bind(R.id.ed_deviceverify_verification)
    EditText vaild_code;//验证码
    @Bind(R.id.ed_deviceverify_imgveri)
    EditText vaild_imgcode;//图片编码
    @Bind(R.id.deviceverify_get_imgverifi)
    ImageView img_vaild;//验证码图片
    @Bind(R.id.deviceverify_get_verification)
    Button btn_vaild_code;//获取验证码
    @Bind(R.id.deviceverify_login)
    Button login;//登陆设备
    /**
     * The activity itself, passed as the context to every OkHttpClient.post call.
     */
    private Context context;
    private String str_vaild_code;
    private String str_img;

    private CodeUtils codeUtils;//创建验证码
    /**
     * Always the text of the image currently shown, because each createBitmap call is followed by
     * getCode.
     */
    private String img_code;//图片验证码
    /**
     * Null until an SMS request succeeds, and while it is null ModifyEquipment skips the SMS
     * comparison.
     */
    private String AuthCode;//验证码

    public final int TIMETASK = 0;//倒计时
    public final int TIMEOVER = 1;//计时结束

    /**
     * Seconds left in the countdown; the timer thread decrements it and handler reads it on the
     * main thread.
     */
    private int time = 60;

    /**
     * str_num and str_code come from the launching Intent's "mobilenumber" and "code" extras; both
     * are null if the caller left them out.
     */
    private String str_num;//手机号
    private String str_code;//密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceverify);
        context = this;
        // Must follow setContentView so the bound ids resolve in the inflated layout.
        ButterKnife.bind(this);
        setFinishStyle(FinishStyle.FINISH_DISMISS);
        str_num = getIntent().getStringExtra("mobilenumber");
        str_code = getIntent().getStringExtra("code");
        codeUtils = CodeUtils.getInstance();
        // Runs after codeUtils is set, because initViews draws the first image right away.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting countdown messages to handler after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        title.setText("验证");
        ButtonUtility.setButtonFocusChanged(login);
        ButtonUtility.setButtonFocusChanged(btn_vaild_code);
        img_vaild.setImageBitmap(codeUtils.createBitmap());
        img_code = codeUtils.getCode();

        btn_vaild_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_vaild_code();
            }
        });

        // Tapping the picture draws a new one and replaces img_code, so an entry typed for the old
        // picture no longer matches.
        img_vaild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_vaild.setImageBitmap(codeUtils.createBitmap());
                img_code = codeUtils.getCode();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyEquipment();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void get_vaild_code() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobilePhone", str_num);
            jsonObject.put("msgtype", "Equipment_CheckCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Resetting to 60 makes each resend restart the full count: the ticks at 0 s
                // through 59 s send TIMETASK and lower time to 0, then the tick at 60 s sends
                // TIMEOVER.
                time = 60;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            handler.sendEmptyMessage(TIMETASK);
                            time--;
                        } else if (time == 0) {
                            handler.sendEmptyMessage(TIMEOVER);
                        }
                    }
                }, 0, 1000);
                // The payload sits in res.Data; its AuthCode is kept for the comparison in
                // ModifyEquipment.
                ResSmsCode res = (ResSmsCode) response;
                ResSmsCode message = res.Data;
                AuthCode = message.AuthCode;
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onFailure(String responseString) {
                btn_vaild_code.setEnabled(true);
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/Smscode", new ResSmsCode(), jsonObject, context);
        // The button is disabled as soon as the request is issued, which blocks repeat taps; only
        // onFailure or the TIMEOVER message enables it again.
        btn_vaild_code.setEnabled(false);
    }

    /**
     * A Handler built without a Looper attaches to the thread that creates the activity, so the
     * timer's messages update the button on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMETASK:
                    // time is read when the message is handled, so the number shown may already
                    // reflect the decrement made right after sending.
                    btn_vaild_code.setText("重新发送(" + Integer.toString(time) + ")");
                    btn_vaild_code.setBackgroundColor(getResources().getColor(R.color.message));
                    break;
                case TIMEOVER:
                    btn_vaild_code.setEnabled(true);
                    btn_vaild_code.setText("重新获取");
                    btn_vaild_code.setBackgroundResource(R.drawable.login_btn_shape);
                    // Without cancel, time stays at 0 and every later tick would send TIMEOVER
                    // again.
                    timer.cancel();
                    break;
                default:
                    break;
            }
        }
    };


    private Timer timer = null;

    /**
     * 切换该账号的号码登陆设备
     */
    private void ModifyEquipment() {
        str_vaild_code = vaild_code.getText().toString().trim();
        // The image entry is trimmed and lowercased before the exact equals against img_code.
        str_img = vaild_imgcode.getText().toString().trim().toLowerCase();
        // The checks run in order and stop at the first failure. With an empty entry only the
        // field error shows. With a non-empty entry that differs from a received AuthCode, only
        // that toast shows. The image code is checked only after both of those pass.
        if (TextUtils.isEmpty(str_vaild_code)) {
            Spanned html = Html.fromHtml("<font color='black'>请输入验证码!</font>");
            vaild_code.setError(html);
        } else if (AuthCode != null && !str_vaild_code.equals(AuthCode)) {
            toast("验证码不正确");
        } else if (!str_img.equals(img_code)) {
            toast("图片验证码不正确");
        } else {

            JSONObject params = new JSONObject();
            try {
                params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
                params.put("DeviceEIMI", UserInfo.sharedUserInfo().uuid);
                params.put("AuthCode", str_vaild_code);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                @Override
                public void onSuccess(Object response) {
                    ResBase resBase = ((ResBase) response);
                    // Only RetCode 0 continues to login; any other code ends here with no message.
                    if (resBase.RetCode == 0) {
                        login();
                    }

                }

                @Override
                public void onFailure(String responseString) {
                    toast(responseString);
                }
            }, "https://203.0.113.10:7020/api/Users/ModifyEquipment", new ResBase<>(), params, context);
        }
    }

    /**
     * 登陆
     */

    private void login() {

        JSONObject params = new JSONObject();
        try {
            params.put("MobilePhone", str_num);
            // The password from the Intent is sent as its md5 hash.
            params.put("Password", CommonUtility.md5(str_code));
            params.put("DeviceToken", UserInfo.sharedUserInfo().device_token);
            params.put("DeviceEIMI", UserInfo.sharedUserInfo().uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                toast("登录成功");
                ResLogin res = ((ResLogin) response);
                ResLogin resLogin = res.Data;
                // Stores the phone number and the returned token and states in the shared
                // UserInfo, then saves them before the app moves on.
                UserInfo.buildLoginInfo(str_num, resLogin.AccessToken, resLogin.PayPswState, resLogin.ImageUrl, resLogin.LoginPswState);
                UserInfo.sharedUserInfo().saveAccountInfo();
                Intent i = new Intent(context, MainActivity.class);
                Intent intent = new Intent("com.prirazo.botongpark.ACTION_LOGIN");
                sendBroadcast(intent);
                dismissToActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/users/login", new ResLogin(), params, context);
    }
}
