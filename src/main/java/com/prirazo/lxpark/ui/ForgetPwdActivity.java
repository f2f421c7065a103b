/*
 * Recovers either the login password or the payment password for a phone number through two server
 * calls: one requests an SMS code, and the other submits the new password with that code. The type
 * extra chosen at launch sets the title, the password field's input rules, and which message type
 * and reset request are used. A successful code request starts a Timer that ticks once a second
 * and posts messages to handler, which updates the resend button on the main thread. The code
 * returned by the server is kept in AuthCode and checked against the user's entry before the reset
 * is sent.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResSmsCode;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.forgetpwd_phonenum)
    EditText phonenum;
    @Bind(R.id.forgetpwd_verification)
    EditText verifycode;
    @Bind(R.id.forgetpwd_code)
    EditText code;
    @Bind(R.id.forgetpwd_get_verification)
    Button getverfycode;
    @Bind(R.id.forgetpwd_sure)
    Button sure;
    private Context context;
    private String str_num;
    private String str_code;
    private String str_vaild_code;
    /**
     * Holds the verification code from the last successful SMS request. It stays null until one
     * succeeds, and while it is null found_code skips the local comparison.
     */
    private String AuthCode;
    /**
     * Launch mode from the type extra: 1 is the login password and 2 the payment password.
     * initViews treats any value other than 1 as payment, while found_code only sends a request
     * for 1 or 2.
     */
    private int type;
    public final int TIMETASK = 0;
    public final int TIMEOVER = 1;
    /**
     * Seconds left before a new code may be requested. The Timer thread writes it and handler
     * reads it on the main thread.
     */
    private int time = 60;
    private Timer timer = null;
    /**
     * Runs on the thread that created the activity, so the Timer thread never touches the button
     * directly. TIMETASK shows the remaining seconds; TIMEOVER re-enables the button, restores its
     * look and cancels the timer, which stops further ticks.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMETASK:
                    getverfycode.setText("重新发送" + "(" + Integer.toString(time) + ")");
                    getverfycode.setBackgroundColor(getResources().getColor(R.color.message));
                    break;
                case TIMEOVER:
                    getverfycode.setEnabled(true);
                    getverfycode.setText("重新获取");
                    getverfycode.setBackgroundResource(R.drawable.login_btn_shape);
                    timer.cancel();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_forgetpwd);
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is absent, which initViews handles as payment-password
        // recovery.
        type = getIntent().getIntExtra("type", 0);
        initViews();

    }

    private void initViews() {
        if (type == 1) {
            //忘记登录密码
            if (getIntent().hasExtra("set")) {
                title.setText("设置登录密码");
            } else {
                title.setText("找回登录密码");
            }
            // The input type and length filter mirror found_code's checks: up to 20 characters of
            // text for a login password, and up to 6 digits for a payment password.
            code.setInputType(InputType.TYPE_CLASS_TEXT);
            code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            //忘记支付密码
            title.setText("找回支付密码");
            code.setInputType(InputType.TYPE_CLASS_NUMBER);
            code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        ButtonUtility.setButtonFocusChanged(sure);
        ButtonUtility.setButtonFocusChanged(getverfycode);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        // Only the back icon's alpha follows the touch action.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @OnClick({R.id.forgetpwd_get_verification, R.id.forgetpwd_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpwd_get_verification:
                get_vaild_code();
                break;
            case R.id.forgetpwd_sure:
                found_code();
                break;

        }
    }

    /**
     * 发送验证码
     */
    private void get_vaild_code() {
        // 11 characters is the only accepted length; anything else shows an error and sends
        // nothing.
        str_num = phonenum.getText().toString().trim();
        if (str_num.length() != 11) {
            Spanned html = Html.fromHtml("<font color='black'>请输入正确的手机号!</font>");
            phonenum.setError(html);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("MobilePhone", str_num);
                // msgtype follows type, so the code request names the same recovery that
                // found_code later submits.
                if (type == 1) {
                    jsonObject.put("msgtype", "Find_LoginPWD");
                } else {
                    jsonObject.put("msgtype", "Find_PayPWD");
                }
                jsonObject.put("citycode", Constants.citycode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                @Override
                public void onSuccess(Object response) {
                    // Each success resets the countdown to 60 and starts a fresh Timer with no
                    // delay and a 1000 ms period. Ticks that find time between 60 and 1 post
                    // TIMETASK and decrement it; the tick that finds 0, about 60 seconds in, posts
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
                    ResSmsCode res = (ResSmsCode) response;
                    // The response is cast to ResSmsCode, the type passed to post below, and its
                    // code is stored for found_code's check.
                    AuthCode = res.Data.AuthCode;
                    toast("验证码已发送，请注意查收");
                }

                @Override
                public void onFailure(String responseString) {
                    // After a failure the button is enabled again at once, with no countdown.
                    getverfycode.setEnabled(true);
                    toast(responseString);
                }
            }, "https://203.0.113.10:7020/api/Users/Smscode", new ResSmsCode(), jsonObject, context);
            // Disabled as soon as the request has been started, so repeated taps send nothing
            // further. Only onFailure or TIMEOVER enable it again.
            getverfycode.setEnabled(false);
        }
    }

    /**
     * 找回密码
     */
    private void found_code() {
        str_num = phonenum.getText().toString().trim();
        str_code = code.getText().toString().trim();
        str_vaild_code = verifycode.getText().toString().trim();
        // Checks run in order: phone number, then verification code, then password length. The
        // first failure shows its error and stops.
        if (str_num.length() != 11) {
            Spanned html = Html.fromHtml("<font color='black'>请输入正确的手机号!</font>");
            phonenum.setError(html);
        } else if (TextUtils.isEmpty(str_vaild_code)) {
            Spanned html = Html.fromHtml("<font color='black'>请输入验证码!</font>");
            verifycode.setError(html);
        } else {
            if (type == 1) {
                // Example: a 5-character login password fails and 6 to 20 characters pass; a
                // payment password must be exactly 6.
                if (str_code.length() < 6 || str_code.length() > 20) {
                    Spanned html = Html.fromHtml("<font color='black'>请输入6-20位的密码</font>");
                    code.setError(html);
                    return;
                }
            } else if (type == 2) {
                if (str_code.length() != 6) {
                    toast("请设置6位支付密码");
                    return;
                }
            }
            // When AuthCode is null, no code was received on this screen, so the entered code is
            // sent unchecked. Otherwise a mismatch stops here with a toast.
            if (AuthCode != null && !str_vaild_code.equals(AuthCode)) {
                toast("验证码不正确");
            } else {
                if (type == 1) {
                    requestresetpwd();
                } else if (type == 2) {
                    requestresetpaypwd();
                }
            }


        }
    }

    /**
     * 请求找回登录密码
     */
    private void requestresetpwd() {
        JSONObject params = new JSONObject();
        try {
            // Both reset calls send the stored access token, the phone number, the password passed
            // through CommonUtility.md5 and the entered code.
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("MobilePhone", str_num);
            params.put("Password", CommonUtility.md5(str_code));
            params.put("AuthCode", str_vaild_code);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                toast("找回密码成功");
                // After a login-password reset, the stored user info is cleared before returning
                // to MainActivity; the payment reset below keeps it.
                UserInfo.clearAll();
                Intent i = new Intent(context, MainActivity.class);
                popToActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/PasswordReset", new ResBase(), params, context);
    }

    /**
     * 请求找回支付密码
     */
    private void requestresetpaypwd() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("MobilePhone", str_num);
            // Same request shape as requestresetpwd, but the new password goes under PayPsw.
            params.put("PayPsw", CommonUtility.md5(str_code));
            params.put("AuthCode", str_vaild_code);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                toast("找回支付密码成功");
                Intent i = new Intent(context, MainActivity.class);
                popToActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/PayPasswordReset", new ResBase(), params, context);
    }

}
