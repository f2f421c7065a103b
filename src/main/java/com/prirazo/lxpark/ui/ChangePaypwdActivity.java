/*
 * Lets the user change the payment password by entering the old one, the new one and the new one
 * again. On a tap of the confirm button the inputs are checked in a fixed order, and the first
 * failure shows an error on its field. Otherwise MD5 hashes of the old and new passwords are
 * posted to the update endpoint. A success reply pops back to MainActivity.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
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
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePaypwdActivity extends BaseActivity {

    private Context context;
    /**
     * Trimmed copies of the three inputs, refreshed on each confirm tap and read later by
     * requestUpdatepaypwd.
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

    @Bind(R.id.changepaypwd_oldcode)
    EditText oldcode;
    @Bind(R.id.changepaypwd_newcode)
    EditText newcode;
    @Bind(R.id.changepaypwd_againcode)
    EditText againcode;
    @Bind(R.id.changepaypwd_sure)
    Button sure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaypwd);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        ButtonUtility.setButtonFocusChanged(sure);
        title.setText("修改支付密码");

        backview.setOnClickListener(new View.OnClickListener() {//后退按钮
            @Override
            public void onClick(View v) {
                finish();//关闭当前Activity
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {//给后退按钮加上触摸监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());//为back加上透明度
                return false;
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {//确定按钮的监听事件
            @Override
            public void onClick(View v) {
                requestupdatapwd();
            }
        });
    }

    private void requestupdatapwd() {
        // Each check below stops at the first failure: old empty, old not six long, new empty, new
        // not six long, repeat empty, then repeat differing from new. For example, old "12345"
        // marks only oldcode and nothing else is checked. The repeat needs no length check of its
        // own, since by then it must equal a six-character new password.
        old_pwd = oldcode.getText().toString().trim();//trim ：去掉字符串首尾的空白
        new_pwd = newcode.getText().toString().trim();
        sure_pwd = againcode.getText().toString().trim();

        Spanned html;

        if (old_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请输入原支付密码</font>");
            oldcode.setError(html);
        } else if (old_pwd.length() != 6) {
            html = Html.fromHtml("<font color='black'>请输入6位支付密码</font>");
            oldcode.setError(html);
        } else if (new_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请输入支付密码</font>");
            newcode.setError(html);
        } else if (new_pwd.length() != 6) {
            html = Html.fromHtml("<font color='black'>请输入6位支付密码</font>");
            newcode.setError(html);
        } else if (sure_pwd.equals("")) {
            html = Html.fromHtml("<font color='black'>请输入密码</font>");
            againcode.setError(html);
        } else if (!new_pwd.equals(sure_pwd)) {
            html = Html.fromHtml("<font color='black'>两次输入密码不匹配</font>");
            // On a mismatch both new-password fields are emptied, so the user enters the pair
            // again.
            againcode.setText("");
            newcode.setText("");
            againcode.setError(html);
        } else {
            requestUpdatepaypwd();
        }
    }
    /**
     * 请求网络
     */
    private void requestUpdatepaypwd() {
        JSONObject params = new JSONObject();

        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);//token 验证
            params.put("OriginPayPsw", CommonUtility.md5(old_pwd));
            // sure_pwd equals new_pwd here, because the request is only reached after the match
            // check.
            params.put("NewPayPsw", CommonUtility.md5(sure_pwd));
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Shows a toast, then pops the activity stack back to MainActivity.
                ChangePaypwdActivity.this.toast("修改支付密码成功!");
                Intent i = new Intent(context, MainActivity.class);//跳转到 MainActivity 活动
                popToActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                // Failures only show the returned text, and the inputs are left as they are.
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Users/PayPasswordUpdate", new ResBase<>(), params, context);
    }

}
