/*
 * Changes the login password. A tap on the confirm button runs requestupdatapwd, which trims the
 * three inputs and checks them in a fixed order; only when every check passes does it call
 * requestUpdateloginpwd, which posts the access token with MD5 digests of the old and new
 * passwords. A successful reply shows a toast and closes the screen, and a failure shows the
 * server's message.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码：原密码、新密码、确认新密码（6-16位）
 */
public class LoginPwdActivity extends BaseActivity {

    private Context context;
    /**
     * These fields are filled by requestupdatapwd and read by requestUpdateloginpwd, so the
     * request must only run after the checks.
     */
    private String old_pwd;
    private String new_pwd;
    private String sure_pwd;

    @Bind(R.id.common_backview)
    View backview;//后退
    @Bind(R.id.ic_common_back)
    ImageView back;//后退的图片
    @Bind(R.id.common_tiltle)
    TextView title;//标签

    @Bind(R.id.loginpwd_oldcode)
    EditText oldcode;
    @Bind(R.id.loginpwd_newcode)
    EditText newcode;
    @Bind(R.id.loginpwd_againcode)
    EditText againcode;
    @Bind(R.id.loginpwd_sure)
    Button sure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpwd);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        ButtonUtility.setButtonFocusChanged(sure);
        title.setText("修改登录密码");

        backview.setOnClickListener(new View.OnClickListener() {//后退按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the back click still fires.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {//确定按钮
            @Override
            public void onClick(View v) {
                requestupdatapwd();
            }
        });
    }

    private void requestupdatapwd() {
        old_pwd = oldcode.getText().toString().trim();
        new_pwd = newcode.getText().toString().trim();
        sure_pwd = againcode.getText().toString().trim();

        Spanned html;

        // Checks stop at the first failure and mark only that field. The length rule counts the
        // trimmed new password, so "12345" (5 characters) is rejected while 6 to 16 characters
        // pass. Error text is wrapped in black font markup.
        if (old_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请输入原登录密码</font>");
            oldcode.setError(html);
        } else if (new_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请输入新密码</font>");
            newcode.setError(html);
        } else if (new_pwd.length() < 6 || new_pwd.length() > 16) {
            html = Html.fromHtml("<font color='black'>请输入6-16位密码</font>");
            newcode.setError(html);
        } else if (sure_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请再次输入新密码</font>");
            againcode.setError(html);
        } else if (!new_pwd.equals(sure_pwd)) {
            html = Html.fromHtml("<font color='black'>两次输入密码不匹配</font>");
            againcode.setText("");
            newcode.setText("");
            againcode.setError(html);
        } else {
            requestUpdateloginpwd();
        }
    }

    /**
     * 请求网络
     */
    private void requestUpdateloginpwd() {
        JSONObject params = new JSONObject();

        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);//token 验证
            params.put("OriginPassword", CommonUtility.md5(old_pwd));
            // sure_pwd equals new_pwd here, because the checks only let matching values through.
            params.put("NewPassword", CommonUtility.md5(sure_pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                toast("修改登录密码成功!");
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/PasswordUpdate", new ResBase<>(), params, context);
    }

}
