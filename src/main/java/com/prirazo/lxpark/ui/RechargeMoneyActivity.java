/*
 * Lets the user pick a top-up amount and a payment channel, then starts the payment. onCreate
 * binds the views, registers the WeChat API, fills the form and fetches the balance, then may show
 * a result dialog and the set-payment-password dialog. A text watcher keeps str_money in step with
 * the amount field and enables or disables the recharge button. onClick keeps PayType and the
 * three check boxes in step. requestRecharge posts the amount and channel, then hands the reply to
 * the WeChat API, to Alipay on a worker thread whose result comes back through handler, or to a
 * VIEW intent or PayWebActivity.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.PayResult;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResPaytest;
import com.prirazo.lxpark.bean.ResRecharge;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.ui.widget.RemindDialog;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeMoneyActivity extends BaseActivity {

    private Context context;

    //所需参数
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;

    @Bind(R.id.recharge_money_much)
    EditText money;

    @Bind(R.id.money_fifty)
    Button fifty;

    @Bind(R.id.money_100)
    Button one_hundred;

    @Bind(R.id.money_200)
    Button two_hundred;

    @Bind(R.id.money_500)
    Button five_hundred;

    @Bind(R.id.recharge_alipay)
    View alipay;

    @Bind(R.id.recharge_weixinpay)
    View weixinpay;

    @Bind(R.id.recharge_netpay)
    View netpay;

    @Bind(R.id.recharge_balance)
    TextView balance;

    @Bind(R.id.recharge_check_weixin)
    CheckBox checkBox_weixin;

    @Bind(R.id.recharge_check_ali)
    CheckBox checkBox_ali;

    @Bind(R.id.recharge_check_net)
    CheckBox checkBox_net;

    @Bind(R.id.btn_recharge)
    Button recharge;

    /**
     * Channel code sent as PayType: 2 for the weixin rows, 3 for the ali rows, 4 for the net rows.
     * It starts at 2 whatever the check boxes show in the layout until a row is tapped.
     */
    private int PayType=2;
    /**
     * Trimmed amount text sent as Amount. The watcher updates it on every edit, and initViews sets
     * it to "50" by hand because the watcher is not yet attached at that point.
     */
    private String str_money;
    /**
     * Alipay order string from the recharge reply. It is stored here so the worker thread in
     * requestRecharge can read it.
     */
    private String orderInfo = "";
    private String paystate="";

    /**
     * First and second entries in the password dialog. An empty string means that entry has not
     * been made yet.
     */
    private String pwdStr1 = "";
    private String pwdStr2 = "";

    AlertDialog setpaypwdDialog;

    /**
     * 调用微信
     */
    public IWXAPI api;

    /**
     * 调用支付包
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Non-null while a remind dialog is open. showremindDialog does nothing in that state, so a
     * second message is dropped.
     */
    private RemindDialog remindDialog=null;
    /**
     * The order matters here. The layout must be set before ButterKnife.bind, and bind must come
     * before initViews, which uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_money);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");//appid是在微信开发平台注册应用的时候分配的appid

        initViews();
        getbalance();
        // A "fail" or "success" paystate extra in the launching intent shows the matching dialog.
        // Any other value, or no extra, shows nothing.
        if (getIntent().hasExtra("paystate")){
            paystate=getIntent().getStringExtra("paystate");
            if (paystate.equals("fail")){
                showremindDialog("充值没有成功，请重试！",false);
            }else if (paystate.equals("success")){
                showremindDialog("充值成功！",true);
            }
        }
        // Only state 1 opens the password dialog. A successful save in requestsetpaypwd sets it to
        // 2, so the dialog does not open on the next launch.
        if (UserInfo.sharedUserInfo().PayPswState == 1) {
            showsetpwddialog();
        }
    }

    /**
     * Preselects the 50 button, attaches back-button behaviour, and installs the watcher that
     * validates the amount as it is typed.
     */
    private void initViews() {

        title.setText("充值");
        ButtonUtility.setButtonFocusChanged(recharge);
        fifty.setBackgroundResource(R.drawable.recharge_sel_shape);
        fifty.setTextColor(getResources().getColor(R.color.login_btn));
        str_money ="50";
        // The watcher is added further down, so this setText does not run it. The recharge button
        // keeps whatever enabled state the layout gave it.
        money.setText(str_money);

        // The hint is sized at 16dp through a span, so it stays smaller than the 25sp bold text
        // the watcher applies once something is typed.
        SpannableString ss = new SpannableString("输入充值金额");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        money.setHint(new SpannedString(ss));

        // This replaces the debouncing listener ButterKnife attached to backview. Both listeners
        // call finish().
        backview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the click listener while the back
                // icon's alpha follows the touch action.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });

        money.addTextChangedListener(new TextWatcher() {

            // Calls to setText inside this method run it again on the new text, before the outer
            // call goes on. The early return stops the outer call from acting on stale text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                str_money = s.toString().trim();
                if (str_money != null) {
                    if (str_money.length() != 0) {
                        money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        money.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        // 小数点后最多保留两位
                        if (s.toString().contains(".")) {
                            // Truncates to two decimals. For "12.345": length 6, point at 2,
                            // 6-1-2=3>2, so the text becomes subSequence(0,5)="12.34".
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 3);
                                money.setText(s);
                                money.setSelection(s.length());
                            }
                        }

                        // A lone "." becomes "0." with the cursor after the point, at position 2.
                        if (str_money.substring(0).equals(".")) {
                            s = "0" + s;
                            money.setText(s);
                            money.setSelection(2);
                        }

                        // A leading zero not followed by a point is cut back to "0". For example,
                        // "05" becomes "0", which the nested call then treats as a zero amount and
                        // disables the button.
                        if (s.toString().startsWith("0")
                                && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                money.setText(s.subSequence(0, 1));
                                money.setSelection(1);
                                return;
                            }
                        }

                        // Zero values and a trailing point disable recharge and dim it to alpha
                        // 125. For example, "12." stays disabled until a digit follows the point.
                        if (str_money.equals("0") || str_money.equals("0.0") || str_money.equals("0.00") || str_money.endsWith(".")) {
                            recharge.setEnabled(false);
                            recharge.getBackground().setAlpha(125);
                        } else {
                            recharge.setEnabled(true);
                            recharge.getBackground().setAlpha(255);
                        }
                    } else {
                        recharge.setEnabled(false);
                        recharge.getBackground().setAlpha(125);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Handles the twelve bound views. The amount presets call setText, so the watcher updates
     * str_money and the button. Each preset highlights only its own button, and typing a custom
     * amount does not clear the highlight. A row and its check box set the same PayType and tick
     * only that box.
     */
    @OnClick({R.id.common_backview,R.id.money_fifty,R.id.money_100,R.id.money_200,R.id.money_500,R.id.recharge_check_weixin,R.id.recharge_check_ali,R.id.recharge_check_net,R.id.btn_recharge,R.id.recharge_weixinpay,R.id.recharge_alipay,R.id.recharge_netpay})
    public  void onClick(View view){
        switch (view.getId()){
            case R.id.common_backview:
                finish();
                break;
            case R.id.money_fifty:
                money.setText("50");
                fifty.setBackgroundResource(R.drawable.recharge_sel_shape);
                one_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                two_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                five_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);

                fifty.setTextColor(getResources().getColor(R.color.login_btn));
                one_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                two_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                five_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                break;
            case R.id.money_100:
                money.setText("100");
                fifty.setBackgroundResource(R.drawable.recharge_unsel_shape);
                one_hundred.setBackgroundResource(R.drawable.recharge_sel_shape);
                two_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                five_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);

                fifty.setTextColor(getResources().getColor(R.color.recharge_unsel));
                one_hundred.setTextColor(getResources().getColor(R.color.login_btn));
                two_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                five_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                break;
            case R.id.money_200:
                money.setText("200");
                fifty.setBackgroundResource(R.drawable.recharge_unsel_shape);
                one_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                two_hundred.setBackgroundResource(R.drawable.recharge_sel_shape);
                five_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);

                fifty.setTextColor(getResources().getColor(R.color.recharge_unsel));
                one_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                two_hundred.setTextColor(getResources().getColor(R.color.login_btn));
                five_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                break;
            case R.id.money_500:
                money.setText("500");
                fifty.setBackgroundResource(R.drawable.recharge_unsel_shape);
                one_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                two_hundred.setBackgroundResource(R.drawable.recharge_unsel_shape);
                five_hundred.setBackgroundResource(R.drawable.recharge_sel_shape);

                fifty.setTextColor(getResources().getColor(R.color.recharge_unsel));
                one_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                two_hundred.setTextColor(getResources().getColor(R.color.recharge_unsel));
                five_hundred.setTextColor(getResources().getColor(R.color.login_btn));
                break;
            case R.id.recharge_weixinpay:
                PayType=2;
                checkBox_weixin.setChecked(true);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);
                break;
            case R.id.recharge_check_weixin:
                PayType=2;
                checkBox_weixin.setChecked(true);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);
                break;
            case R.id.recharge_alipay:
                PayType=3;
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(true);
                checkBox_net.setChecked(false);
                break;
            case R.id.recharge_check_ali:
                PayType=3;
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(true);
                checkBox_net.setChecked(false);
                break;
            case R.id.recharge_netpay:
                PayType=4;
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(true);
                break;
            case R.id.recharge_check_net:
                PayType=4;
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(true);
                break;
            case R.id.btn_recharge:
                // Caps a single top-up at 1000. "1000" passes, while "1000.01" and "1001" are
                // rejected with a toast. The button is disabled for empty text, so the parse
                // normally sees digits.
                if (str_money.contains(".")) {
                    if (Double.parseDouble(str_money) > 1000) {
                        toast("单笔充值不能超过1000元");
                        return;
                    }
                } else {
                    if (Integer.parseInt(str_money) > 1000) {
                        toast("单笔充值不能超过1000元");
                        return;
                    }
                }
                // The payment state is marked as 1 in the shared UserInfo before the request goes
                // out.
                UserInfo.sharedUserInfo().paystate=1;
                requestRecharge();
                break;
        }
    }
    /**
     * Shows a message near the top, a quarter of the screen height down. issuccess decides whether
     * confirming returns to MainActivity.
     */
    private void showremindDialog(String msg,Boolean issuccess){
        if(remindDialog==null) {
            remindDialog=new RemindDialog(context);
            // Any key event, including both down and up, closes the dialog and clears the field.
            // Returning false still lets the dialog handle the key itself.
            remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    remindDialog.dismiss();
                    remindDialog=null;
                    return false;
                }
            });
            remindDialog.setCanceledOnTouchOutside(false);
            Window window = remindDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.y= BotongparkApplacation.getHEIGHT()/4;
            window.setAttributes(lp);
            remindDialog.show();
            TextView content = (TextView) remindDialog.findViewById(R.id.dialog_remind_content);
            TextView sure = (TextView) remindDialog.findViewById(R.id.dialog_remind_sure);
            content.setText(msg);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers the case where the key listener has already dismissed
                    // and cleared the dialog.
                    if(remindDialog!=null){
                        remindDialog.dismiss();
                        remindDialog=null;
                    }
                    if (issuccess){
                        Intent i=new Intent(context, MainActivity.class);
                        popToActivity(i);
                    }
                }
            });
        }
    }
    /**
     * Builds the recharge request from the access token, str_money, PayType and the city code.
     * trade_type is "2" only for channel 4 when isCMBAppInstalled is true, and "1" in every other
     * case.
     */
    private void requestRecharge() {
        JSONObject params = new JSONObject();

        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("Amount", str_money);
            params.put("PayType", PayType);
            if (PayType==4){
                if (CommonUtility.isCMBAppInstalled(context)){
                    params.put("trade_type","2");
                }else {
                    params.put("trade_type","1");
                }
            }else {
                params.put("trade_type","1");
            }
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object response) {
                // A RetCode of 0 starts the payment for the channel. Any other value shows the
                // server's message.
                ResRecharge res = (ResRecharge) response;
                if (res.RetCode == 0) {
                    // PayType is read when the reply arrives, so it reflects the row selected at
                    // that moment rather than at request time.
                    if (PayType == 2) {
                        // 调用微信
                        PayReq request = new PayReq();
                        // Copies the server's signed WeChat fields into PayReq unchanged, then
                        // sends it through the API registered in onCreate.
                        request.appId = res.Data.WxResponse.appid;
                        request.partnerId =res.Data.WxResponse.partnerid;
                        request.prepayId = res.Data.WxResponse.prepayid;
                        request.packageValue = res.Data.WxResponse.Package;
                        request.nonceStr = res.Data.WxResponse.noncestr;
                        request.timeStamp = res.Data.WxResponse.timestamp;
                        request.sign = res.Data.WxResponse.sign;
                        api.sendReq(request);

                    } else if (PayType == 3) {
                        // 调用支付宝
                        orderInfo = res.Data.AliResponse.Content;
                        Log.i("TAG",orderInfo);
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread.
                        // The result map comes back to the main thread through handler, tagged
                        // SDK_PAY_FLAG.
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                                Map<String, String> result = alipay.payV2(
                                        orderInfo, true);
                                Log.i("msp", result.toString());
                                Log.i("info", orderInfo);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } else if (PayType == 4) {
                        //调用招商银行
                        UserInfo.sharedUserInfo().ordercode=res.Data.OrderId;
                        if (CommonUtility.isCMBAppInstalled(context)){
                            try {
                                Log.i("url", Constants.head_url+"&jsonRequestData="+res.Data.jsonRequestData.Content);
                                // Content is URL-encoded before being appended to head_url, so its
                                // characters survive inside the query string of the VIEW intent.
                                // The log line above prints it unencoded.
                                String url = Constants.head_url+"&jsonRequestData="+URLEncoder.encode(res.Data.jsonRequestData.Content, "UTF-8");
                                Intent intent = new Intent();
                                Uri data = Uri.parse(url);
                                Log.i("encode_url", url);
                                intent.setData(data);
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);
                            } catch (Exception e) {

                                Log.d(TAG, "Exception", e);

                            }
                        }else {
                            // When isCMBAppInstalled is false, PayWebActivity gets the server's
                            // API_Url and a form body of "jsonRequestData=" followed by the raw,
                            // unencoded content.
                            Intent i = new Intent(context, PayWebActivity.class);
                            i.putExtra("url", res.Data.jsonRequestData.API_Url);
                            i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
                            pushActivity(i);
                        }
                    }
                } else {
                    toast(res.Message);
                }

            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Accounts/Recharge", new ResRecharge(), params, context);
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage,
     * and with it the dialog and toasts, also run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After a successful Alipay result, the success dialog is shown and the
                        // balance is fetched again to show the new amount.
                        showremindDialog("充值成功！",true);
                        getbalance();

                    } else {
                        // Status 6001 gets its own toast. Every other status other than 9000 gets
                        // the generic failure toast.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            toast("取消支付");
                        } else {
                            toast("支付失败");
                        }
                    }

                    break;
                }
            }
        };
    };
    
    private void requestPaytest(){
        JSONObject params = new JSONObject();

        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", "123001");

            params.put("time", 10);
            params.put("PayPrice", 10);
            params.put("ApplyMethod", "1");
            params.put("citycode", "440600");
            params.put("paytype", 4);
            params.put("trade_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object response) {
                ResPaytest resPaytest=(ResPaytest)response;
                String url="";
                String postData="";
                String[] content_arry=resPaytest.Data.WFTResponse.Content.split("[&]");
                url=content_arry[content_arry.length-1].split("=")[1];
                for (int i=0;i<content_arry.length-1;i++){
                    postData+=(content_arry[i]+"&");
                }
                if (postData.endsWith("&")){
                    postData=postData.substring(0,postData.length()-1);
                }
                Intent i=new Intent(context, PayWebActivity.class);
                i.putExtra("url",url);
                i.putExtra("postData",postData);
                pushActivity(i);
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Transaction/ParkOnlineApply", new ResPaytest(), params, context);
    }

    /**
     * Fetches the account amount, stores it in UserInfo.balance, and shows it formatted. A failure
     * leaves the shown balance unchanged. It is called from onCreate and after an Alipay success.
     */
    private void getbalance() {

        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object response) {
                ResAccount resAccount = (ResAccount) response;
                UserInfo.sharedUserInfo().balance = resAccount.Data.Amount;
                setUserMoneyText("" + UserInfo.sharedUserInfo().balance);
            }

            @Override
            public void onFailure(String responseString) {
            }
        }, "https://203.0.113.10:7020/api/Accounts/Amount", new ResAccount(), params,null);
    }

    /**
     * Sends the MD5 of pwdStr2 as PayPsw. The value is read while building params, so callers may
     * clear pwdStr2 right after this returns.
     */
    private void requestsetpaypwd(){
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("PayPsw", CommonUtility.md5(pwdStr2));
            params.put("citycode",Constants.citycode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object response) {
                ResBase res = (ResBase) response;
                if (res.RetCode != 0) {
                    toast(res.Message);
                    return;
                }
                toast("设置成功！");
                // Setting the state to 2 stops onCreate from opening the password dialog again.
                UserInfo.sharedUserInfo().PayPswState=2;
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Users/SetPayPassword", new ResBase(), params,null);
    }
    /**
     * Null or empty input shows "0.00". Any other value is passed through
     * MathsUtil.formatMoneyData.
     */
    private void setUserMoneyText(String amount) {
        String money = "0.00";
        if (amount != null && !amount.equals("")) {
            money = MathsUtil.formatMoneyData(amount + "");
        }
        balance.setText(money);
    }

    /**
     * Builds a two-step dialog that sets a six-digit payment password. The first entry is stored
     * and a repeat is requested. A matching repeat is sent to the server, and a mismatch restarts
     * from the first entry.
     */
    private void showsetpwddialog() {
        setpaypwdDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        setpaypwdDialog.show();
        setpaypwdDialog.setCanceledOnTouchOutside(false);
        Window window = setpaypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_setpaypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.y = BotongparkApplacation.getHEIGHT() / 6;
        window.setAttributes(lp);
        // Clearing these flags lets the dialog take focus and bring up the soft keyboard for the
        // custom input field.
        setpaypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setpaypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final ImageView del = (ImageView) window.findViewById(R.id.dialog_setpaypwd_del);
        final TextView content = (TextView) window.findViewById(R.id.dialog_setpaypwd_content);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_setpaypwd_group_editText);
        //设置一个延迟处理，100毫秒之后自动弹出键盘动作
        pwd.getEditView().postDelayed(new Runnable() {
            @Override
            public void run() {
                pwd.getEditView().setFocusable(true);
                pwd.getEditView().setFocusableInTouchMode(true);
                pwd.getEditView().requestFocus();
                InputMethodManager inputManager = (InputMethodManager) pwd.getEditView().getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd.getEditView(), 0);
            }
        }, 100);
        pwd.setinputtype(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwd.setheight(CommonUtility.dip2px(36));
        pwd.settextsize(20);
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String input) {
                // Only a complete six-character entry is handled. The first entry fills pwdStr1,
                // and the second fills pwdStr2 and is compared with the first.
                if (input.length() == 6) {
                    if (pwdStr1.equals("")) {
                        pwdStr1 = input;
                        content.setText("请再次输入支付密码");
                        pwd.cleartextStr();
                    } else if (pwdStr2.equals("")) {
                        pwdStr2 = input;
                        if (pwdStr1.equals(pwdStr2)) {
                            // requestsetpaypwd runs before the strings are cleared, since it reads
                            // pwdStr2 while building its request.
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

        // Closing the dialog also clears both entries, so a reopened dialog starts again at the
        // first step.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setpaypwdDialog != null) {
                    setpaypwdDialog.dismiss();
                    setpaypwdDialog = null;
                }
                pwdStr1 = "";
                pwdStr2 = "";
            }
        });
    }
}
