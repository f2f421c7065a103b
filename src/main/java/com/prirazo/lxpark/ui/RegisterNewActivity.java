/*
 * Registers a new account from a phone number, an SMS code and a password, then logs in with the
 * returned token. get_vaild_code requests the code, keeps any AuthCode returned and starts a Timer
 * that updates the resend button through handler. register checks the inputs and calls
 * requestRegister, which stores the login, sends the login broadcast and finishes with RESULT_OK.
 * The countdown state in time and timer is shared between the Timer thread and the main-thread
 * handler, and onDestroy cancels the timer.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.prirazo.lxpark.bean.ResRegister;
import com.prirazo.lxpark.bean.ResSmsCode;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CodeUtils;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面：手机号 + 短信验证码 + 登录密码，注册成功即登录
 */
public class RegisterNewActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.register_phone_num)
    EditText phonenum;
    @Bind(R.id.register_verification)
    EditText verifycode;
    @Bind(R.id.register_get_verification)
    Button getverfycode;
    @Bind(R.id.register_code)
    EditText code;
    @Bind(R.id.register_code_again)
    EditText againcode;
    @Bind(R.id.register_btn)
    Button register;

    private Context context;
    private String str_num;
    private String str_code;
    private String str_vaild_code;
    /**
     * Code from the SMS response when the server sends one. It stays null until then, and while it
     * is null register does no local comparison.
     */
    private String AuthCode;
    public final int TIMETASK = 0;
    public final int TIMEOVER = 1;
    /**
     * Seconds left on the resend countdown; the Timer thread writes it and handler reads it when
     * redrawing the button.
     */
    private int time = 60;
    private Timer timer = null;
    // Updates the resend button while counting down and resets it when time is up
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMETASK:
                    // The text uses the value of time when the message is handled, not when it was
                    // sent.
                    getverfycode.setText("重新发送(" + Integer.toString(time) + ")");
                    getverfycode.setBackgroundColor(getResources().getColor(R.color.message));
                    break;
                case TIMEOVER:
                    // Time is up: the button is enabled again and the timer is stopped, which also
                    // ends repeated TIMEOVER messages while time stays 0.
                    getverfycode.setEnabled(true);
                    getverfycode.setText("重新获取");
                    getverfycode.setBackgroundResource(R.drawable.login_btn_shape);
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registernew);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        // The device id is made once and sent later as DeviceEIMI in requestRegister.
        if (UserInfo.sharedUserInfo().uuid == null) {
            UserInfo.sharedUserInfo().uuid = CodeUtils.getUniqueID(context);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more messages reach handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initViews() {
        title.setText("注册");
        ButtonUtility.setButtonFocusChanged(register);
        ButtonUtility.setButtonFocusChanged(getverfycode);
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @OnClick({R.id.register_get_verification, R.id.register_btn, R.id.common_backview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_get_verification:
                get_vaild_code();
                break;
            case R.id.register_btn:
                register();
                break;
            case R.id.common_backview:
                finish();
                break;
        }
    }

    /**
     * 发送注册验证码
     */
    private void get_vaild_code() {
        str_num = phonenum.getText().toString().trim();
        // Only the length is checked: any 11 characters pass, and anything else stops before a
        // request is sent.
        if (str_num.length() != 11) {
            toast("请输入正确的手机号!");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobilePhone", str_num);
            jsonObject.put("msgtype", "Register_Code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Start the one-second countdown for the resend button
                time = 60;
                // A running countdown is cancelled first, so a second send does not start two
                // timers that both decrement time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Example: the first run fires at once with time 60, then once every 1000 ms.
                // After 60 TIMETASK messages time reaches 0, and the next tick sends TIMEOVER.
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
                // Data may be absent; AuthCode then keeps its earlier value.
                if (res.Data != null) {
                    AuthCode = res.Data.AuthCode;
                }
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onFailure(String responseString) {
                // Failure re-enables the button at once, since no countdown was started.
                getverfycode.setEnabled(true);
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/Smscode", new ResSmsCode(), jsonObject, context);
        // The button is disabled right after the request goes out and stays disabled until the
        // request fails or the countdown ends.
        getverfycode.setEnabled(false);
    }

    /**
     * 检查输入后注册
     */
    private void register() {
        str_num = phonenum.getText().toString().trim();
        str_vaild_code = verifycode.getText().toString().trim();
        str_code = code.getText().toString().trim();
        String str_again = againcode.getText().toString().trim();
        // The checks run in order and only the first failing one is reported. Example: a
        // 5-character password with a matching code stops at the 6-16 length rule before the two
        // passwords are compared.
        if (str_num.length() != 11) {
            toast("请输入正确的手机号!");
        } else if (TextUtils.isEmpty(str_vaild_code)) {
            toast("请输入验证码!");
        } else if (AuthCode != null && !str_vaild_code.equals(AuthCode)) {
            toast("验证码不正确");
        } else if (str_code.length() < 6 || str_code.length() > 16) {
            toast("请输入6-16位的密码");
        } else if (!str_code.equals(str_again)) {
            // Only the confirmation field is cleared, so the first password stays for the next
            // try.
            againcode.setText("");
            toast("两次输入密码不匹配");
        } else {
            requestRegister();
        }
    }

    private void requestRegister() {
        JSONObject params = new JSONObject();
        try {
            params.put("MobilePhone", str_num);
            // Only the value from CommonUtility.md5 of the password is sent, while the SMS code
            // goes as typed.
            params.put("Password", CommonUtility.md5(str_code));
            params.put("AuthCode", str_vaild_code);
            params.put("DeviceEIMI", UserInfo.sharedUserInfo().uuid);
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResRegister resRegister = (ResRegister) response;
                // A non-zero RetCode or missing Data still arrives through onSuccess, so it is
                // handled here by showing the server's Message.
                if (resRegister.RetCode != 0 || resRegister.Data == null) {
                    toast(resRegister.Message);
                    return;
                }
                toast("注册成功");
                //新用户：已设登录密码(2)，未设支付密码(1)
                UserInfo.buildLoginInfo(str_num, resRegister.Data.AccessToken, 1, null, 2);
                UserInfo.sharedUserInfo().saveAccountInfo();
                Intent intent = new Intent("com.prirazo.botongpark.ACTION_LOGIN");
                sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/Register", new ResRegister(), params, context);
    }
}
