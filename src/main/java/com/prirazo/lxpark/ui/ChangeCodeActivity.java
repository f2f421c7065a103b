/*
 * Shows a menu of password actions: change login password, set payment password, change payment
 * password and retrieve payment password, each opening another activity with its own extras. The
 * change and retrieve entries first check the shared user's PayPswState, and when it is 1 they
 * open a dialog instead. The dialog collects a six-digit payment password twice through callbacks
 * that keep state in pwdStr1 and pwdStr2, then posts its MD5 to the set-password endpoint. A
 * successful reply sets PayPswState to 2, so later taps go to the other activities.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的主活动（登录密码  ，，，，，，，设置支付密码）
 */
public class ChangeCodeActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used for intents and the dialog builder.
     */
    private Context context;

    /**
     * 设置支付密码的对话框
     */
    AlertDialog setpaypwdDialog;
    /**
     * First and second dialog entries, where "" means not entered yet; both go back to "" after a
     * match, a mismatch or closing the dialog.
     */
    private String pwdStr1 = "";
    private String pwdStr2 = "";

    @Bind(R.id.common_backview)
    View backview;//后退
    @Bind(R.id.ic_common_back)
    ImageView back;//后退的图片
    @Bind(R.id.common_tiltle)
    TextView title;//标签

    @Bind(R.id.changecode_setpwd)
    View setpwd;//设置支付密码
    @Bind(R.id.changecode_loginpwd)
    View loginpwd;//登录密码
    @Bind(R.id.changecode_changepaypwd)
    View changepaypwd;//修改支付密码
    @Bind(R.id.changecode_findpaypwd)
    View findpaypwd;//找回支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because bind looks up the fields' views
        // in it, and initViews uses those bound fields.
        setContentView(R.layout.activity_changecode);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("修改密码");

        backview.setOnClickListener(new View.OnClickListener() {//后退按钮
            @Override
            public void onClick(View v) {
                ChangeCodeActivity.this.finish();//关闭该Activity
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {//触摸监听事件，，，为back加上透明度
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                // Returning false lets the event go on to the click listener, so the alpha change
                // does not block the back action.
                return false;
            }
        });
        /** 登录密码修改 跳转 **/
        loginpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LoginPwdActivity.class);
                pushActivity(i);
            }
        });

        /** 设置支付密码  跳转 **/
        setpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ForgetPwdActivity.class);//跳转至 ForgetPwdActivity 活动
                // Set and retrieve both open ForgetPwdActivity and differ only in these extras:
                // type 1 plus set 1 here, type 2 alone below.
                i.putExtra("type", 1);
                i.putExtra("set", 1);
                pushActivity(i);
            }
        });
        /** 修改支付密码   跳转 **/
        changepaypwd.setOnClickListener(new View.OnClickListener() {//监听事件
            @Override
            public void onClick(View v) {
                // State 1 sends the user to the in-place set dialog; any other value opens
                // ChangePaypwdActivity.
                if (UserInfo.sharedUserInfo().PayPswState == 1)  {//1.无密码的状态
                    showsetpwddialog();
                } else {
                    Intent i = new Intent(context, ChangePaypwdActivity.class);//跳转至 ChangePaypwdActivity 活动
                    pushActivity(i);
                }
            }
        });

        /** 找回支付密码   跳转 **/
        findpaypwd.setOnClickListener(new View.OnClickListener() {//监听事件
            @Override
            public void onClick(View v) {
                if (UserInfo.sharedUserInfo().PayPswState == 1) {//1 ：无密码的状态
                    showsetpwddialog();
                } else {
                    Intent i = new Intent(context, ForgetPwdActivity.class);//跳转至 ForgetPwdActivity 活动
                    i.putExtra("type", 2);
                    pushActivity(i);
                }
            }
        });
    }


    /**
     * 显示设置密码对话框
     */
    private void showsetpwddialog() {
        setpaypwdDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // takes the place of the dialog's own built content.
        setpaypwdDialog.show();
        setpaypwdDialog.setCanceledOnTouchOutside(false);
        Window window = setpaypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_setpaypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Vertical offset from the top edge is one sixth of the stored screen height, e.g. 1920
        // gives 320.
        lp.y = BotongparkApplacation.getHEIGHT() / 6;
        window.setAttributes(lp);


        // Clearing these two flags lets the dialog's edit field take focus and talk to the soft
        // keyboard, and the input mode asks for the keyboard to be visible.
        setpaypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setpaypwdDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageView del = (ImageView) window.findViewById(R.id.dialog_setpaypwd_del);
        final TextView content = (TextView) window.findViewById(R.id.dialog_setpaypwd_content);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_setpaypwd_group_editText);

        // Waits 100 ms so the focus request and showSoftInput run after the dialog window is up.
        pwd.getEditView().postDelayed(new Runnable() {
            public void run() {
                pwd.getEditView().setFocusable(true);
                pwd.getEditView().setFocusableInTouchMode(true);
                pwd.getEditView().requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) pwd.getEditView().getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd.getEditView(), 0);
            }
        }, 100);

        pwd.setinputtype(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwd.setheight(CommonUtility.dip2px(36));
        pwd.settextsize(20);
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String getstr) {
                // Only a full six-character entry acts. The first is kept in pwdStr1 and the box
                // is cleared for the repeat. The second goes to pwdStr2 and is compared with the
                // first. For example, 123456 then 123457 is a mismatch: both entries are reset and
                // the prompt returns to the first step.
                if (getstr.length() == 6) {
                    if (pwdStr1.equals("")) {
                        pwdStr1 = getstr;
                        content.setText("请再次输入支付密码");
                        pwd.cleartextStr();
                    } else if (pwdStr2.equals("")) {
                        pwdStr2 = getstr;
                        if (pwdStr1.equals(pwdStr2)) {
                            // requestsetpaypwd reads pwdStr2 while building its parameters, so it
                            // must run before the entries are reset to "".
                            requestsetpaypwd();
                            setpaypwdDialog.dismiss();
                            setpaypwdDialog = null;
                            pwdStr1 = "";
                            pwdStr2 = "";
                        } else {
                            toast("两次输入的支付密码不同，请重新设置");
                            pwd.cleartextStr();
                            pwdStr1 = "";
                            pwdStr2 = "";
                            content.setText("请设置支付密码");
                        }
                    }
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closing button resets any half-entered password so the next opening of the
                // dialog starts from the first entry.
                if (setpaypwdDialog != null) {
                    setpaypwdDialog.dismiss();
                    setpaypwdDialog = null;
                }
                pwdStr1 = "";
                pwdStr2 = "";
            }
        });
    }
    /**
     * 新密码设置
     */
    private void requestsetpaypwd() {
        // Sends the token, the MD5 of pwdStr2 and the city code. A JSONException is only printed,
        // and the post still goes out with whatever keys were added.
        JSONObject params = new JSONObject();

        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("PayPsw", CommonUtility.md5(pwdStr2));
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResBase res = (ResBase) response;
                // A nonzero RetCode shows the server's message and leaves PayPswState as it was.
                // Zero marks the password as set with state 2.
                if (res.RetCode != 0) {
                    toast(res.Message);
                    return;
                }
                toast("设置成功！");
                UserInfo.sharedUserInfo().PayPswState = 2;
            }

            @Override
            public void onFailure(String responseString) {
                // Transport failures only show the returned text, and the state stays unchanged.
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Users/SetPayPassword", new ResBase<>(), params, null);
    }


}
