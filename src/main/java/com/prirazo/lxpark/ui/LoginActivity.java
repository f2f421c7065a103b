/*
 * Signs a user in with a phone number and password, and links to code login, registration and
 * password recovery. onCreate fills the phone field from the mobilenumber extra and makes sure a
 * device id exists. login validates the input and posts the credentials, then either sends a new
 * device to DeviceVerifyActivity or saves the session, broadcasts a login action and returns to
 * MainActivity. A successful registration, reported through onActivityResult, also closes this
 * screen.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.DeviceVerifyActivity;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResLogin;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CodeUtils;
import com.prirazo.lxpark.util.CommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.login_phone_num)
    EditText phonenum;
    @Bind(R.id.login_code)
    EditText code;
    @Bind(R.id.login_btn)
    Button login;
    @Bind(R.id.login_retrieve_code)
    TextView forget;
    @Bind(R.id.login_register)
    TextView regist;
    @Bind(R.id.login_codelogin)
    TextView codelogin;

    /**
     * onClick declares its own local i, so its cases assign that local and not this field.
     */
    Intent i = null;
    private String str_num;
    private String str_code;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        setFinishStyle(FinishStyle.FINISH_DISMISS);
        ButterKnife.bind(this);
        str_num = getIntent().getStringExtra("mobilenumber");
        // The device id is generated once and kept in the shared UserInfo; login sends it as
        // DeviceEIMI.
        if (UserInfo.sharedUserInfo().uuid == null) {
            UserInfo.sharedUserInfo().uuid = CodeUtils.getUniqueID(context);
        }
        initViews();
    }

    private void initViews() {
        title.setText("密码登录");
        ButtonUtility.setButtonFocusChanged(login);
        if (str_num != null) {
            phonenum.setText(str_num);
        }
        // setFlags replaces the paint's flags with the underline flag alone, so anti-aliasing has
        // to be turned back on afterwards.
        forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        forget.getPaint().setAntiAlias(true);//去除线的锯齿
        regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        regist.getPaint().setAntiAlias(true);
        codelogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        codelogin.getPaint().setAntiAlias(true);
    }

    @OnClick({R.id.login_btn, R.id.login_codelogin, R.id.login_register, R.id.login_retrieve_code, R.id.common_backview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_codelogin:
                // FINISH_NONE replaces the FINISH_DISMISS style set in onCreate before this screen
                // finishes in favour of code login.
                setFinishStyle(FinishStyle.FINISH_NONE);
                Intent i = new Intent(context,CodeLoginActivity.class);
                pushActivity(i);
                this.finish();
                break;
            case R.id.login_register:
                // This i is the local declared in the case above, which stays in scope across the
                // whole switch block.
                i = new Intent(context, RegisterNewActivity.class);
                // Request code 1 is not checked in onActivityResult; any RESULT_OK closes this
                // screen.
                startActivityForResult(i, 1);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.login_retrieve_code:
                // type 1 opens the recovery screen in login-password mode.
                i = new Intent(context, ForgetPwdActivity.class);
                i.putExtra("type", 1);
                pushActivity(i);
                break;
            case R.id.common_backview:
                finish();
                break;

        }
    }


    private void login() {
        str_num = phonenum.getText().toString().trim();
        str_code = code.getText().toString().trim();
        // Same phone rule as the recovery screen: exactly 11 characters after trimming, followed
        // by a check for a non-empty password.
        if (str_num.length() != 11) {
            Spanned html = Html.fromHtml("<font color='black'>请输入正确的手机号!</font>");
            phonenum.setError(html);
        } else if (str_code.equals("")) {
            Spanned html = Html.fromHtml("<font color='black'>请输入密码</font>");
            code.setError(html);
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("MobilePhone", str_num);
                params.put("Password", CommonUtility.md5(str_code));
                params.put("DeviceToken", UserInfo.sharedUserInfo().device_token);
                params.put("DeviceEIMI", UserInfo.sharedUserInfo().uuid);
                params.put("MobileSystem", 1);
                params.put("LoginType", 0);
                params.put("CityCode", Constants.citycode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                @Override
                public void onSuccess(Object response) {
                    ResLogin resLogin = (ResLogin) response;
                    // EquipmentState 1 hands the phone number and the trimmed password as typed to
                    // DeviceVerifyActivity, and returns before anything is saved or broadcast.
                    if (resLogin.Data.EquipmentState == 1) {//新设备：先验证设备，由验证页完成登录
                        Intent verify = new Intent(context, DeviceVerifyActivity.class);
                        verify.putExtra("mobilenumber", str_num);
                        verify.putExtra("code", str_code);
                        presentActivity(verify);
                        return;
                    }
                    toast("登录成功");
                    // Only on this path are the phone number, token and state flags stored and
                    // saved. The login broadcast is then sent before moving to MainActivity.
                    UserInfo.buildLoginInfo(str_num, resLogin.Data.AccessToken, resLogin.Data.PayPswState, resLogin.Data.ImageUrl, resLogin.Data.LoginPswState);
                    UserInfo.sharedUserInfo().saveAccountInfo();
                    Intent i = new Intent(context,MainActivity.class);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes the screen, and setting FINISH_NONE first means the onCreate style
        // isn't used for this exit.
        if (resultCode == RESULT_OK) {
            setFinishStyle(FinishStyle.FINISH_NONE);
            finish();
        }


    }
}
