/*
 * Lets the user choose how to pay an amount passed in through Intent extras, then sends the
 * payment to the server. onCreate copies the extras into fields and into the UserInfo singleton,
 * sets up the WeChat API object, wires the four channel rows in initViews and then fetches the
 * account balance, which can hide the balance row and switch the choice to channel 2. The pay
 * button sends balance payment (PayType 1) through the set-password or enter-password dialogs; any
 * other channel goes straight to a request method chosen by the entry type 1, 2, 7 or 8. Each
 * success callback hands off to the WeChat SDK, to an Alipay PayTask on a worker thread whose
 * result returns through handler, to an external view Intent or PayWebActivity, or straight to a
 * result screen. PayType, type and the order codes are the state all these callbacks read.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.PayResult;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResLoadBase;
import com.prirazo.lxpark.bean.ResOutOrder;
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

public class PayModeActivity extends BaseActivity {

    /**
     * The bound fields are package-visible so that PayModeActivity$$ViewBinder can assign them;
     * making them private would stop that binder compiling.
     */
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.paymode_balance_pay)
    View balance_pay;
    @Bind(R.id.paymode_balance_line)
    View balance_line;
    @Bind(R.id.paymode_weixin_pay)
    View weixin_pay;
    @Bind(R.id.paymode_ali_pay)
    View ali_pay;
    @Bind(R.id.paymode_net_pay)
    View net_pay;
    @Bind(R.id.paymode_check_balance)
    CheckBox checkBox_balance;
    @Bind(R.id.paymode_check_weixin)
    CheckBox checkBox_weixin;
    @Bind(R.id.paymode_check_ali)
    CheckBox checkBox_ali;
    @Bind(R.id.paymode_check_net)
    CheckBox checkBox_net;
    @Bind(R.id.paymode_balance)
    TextView balance;
    @Bind(R.id.paymode_btnpay)
    Button pay;
    /**
     * Signed order string from the server for the Alipay channel; a success callback writes it and
     * the worker thread that runs PayTask reads it.
     */
    private String orderInfo = "";
    /**
     * Only set from the optional "paystate" extra; the value "fail" opens the retry reminder as
     * soon as the screen is created.
     */
    private String paystate = "";


    /**
     * Amount shown in the password dialog and passed to PaySuccessActivity as "money". For type 7
     * or 8 it is built from PayPrice, so 12.5 becomes "12.5"; otherwise it is the "voucherMoney"
     * extra and is null when that extra is absent.
     */
    private String voucherMoney;
    /**
     * Read from the "PayPrice" extra with a default of 0; every payment request sends it as a
     * string, for example 12.5 as "12.5".
     */
    private double PayPrice;
    /**
     * Sent as BargainOrderCode by requestOrder and as the lower-case bargain order code key by
     * requestArrearsPay and requestPay.
     */
    private String BargainOrderCode;
    /**
     * Sent as "ordercode" by the two type-1 requests, requestArrearsPay and requestPay.
     */
    private String ArrearsOrderCode;
    /**
     * The "" start value is replaced in onCreate by getStringExtra, which gives null when the
     * extra is missing; only requestNoApplyArrearspay sends it.
     */
    private String ordercode = "";
    private Context context;
    /**
     * Defaults to 2 when the extra is missing. Only 1, 2, 7 and 8 lead to a server request; with
     * any other value the pay button and the password dialog send nothing.
     */
    private int type;//支付进入类型

    private String str_carno;
    private String str_parktimelong;
    private String parkcode;
    /**
     * The "time" extra, default 0; it is sent as actualduration by requestNoApplyArrearspay and
     * passed on as "timelong" to the success screen for types 2 and 7.
     */
    private int timeNum;
    /**
     * The "VoucherID" extra, with -1 when absent, sent as CouponId by requestOrder,
     * requestArrearsPay and requestPay.
     */
    private int VoucherID;


    /**
     * Each dialog field is set to null right after dismiss, so the close button and the input
     * callback do not act on a dialog that is already gone.
     */
    AlertDialog setpaypwdDialog, paypwdDialog;//设置支付密码
    /**
     * First and second entries of a new payment password; "" means that entry has not been typed
     * yet.
     */
    private String pwdStr1 = "", pwdStr2 = "";
    /**
     * Null while no reminder is showing; showremindDialog builds a new dialog only in that state.
     */
    private RemindDialog remindDialog = null;

    /**
     * Selected channel: 1 balance with password, 2 WeChat PayReq, 3 Alipay PayTask, 4 the channel
     * that opens a URL or PayWebActivity. It starts at 1 and becomes 2 whenever the known balance
     * is not positive.
     */
    private int PayType = 1;

    //微信支付
    public IWXAPI api;

    /**
     * Message.what value that marks an Alipay result in handler.
     */
    private static final int SDK_PAY_FLAG = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymode);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        // The type extra is stored both here and on the shared UserInfo with the same default of
        // 2, so the two copies start equal.
        type = this.getIntent().getIntExtra("type", 2);
        UserInfo.sharedUserInfo().paytype = this.getIntent().getIntExtra("type", 2);
        PayPrice = this.getIntent().getDoubleExtra("PayPrice", 0);
        // Types 7 and 8 take their display amount from PayPrice, so they need no separate
        // "voucherMoney" extra.
        if (type == 7 || type == 8) {
            voucherMoney = "" + PayPrice;
            UserInfo.sharedUserInfo().voucherMoney = "" + PayPrice;
        } else {
            voucherMoney = this.getIntent().getStringExtra("voucherMoney");
            UserInfo.sharedUserInfo().voucherMoney = this.getIntent().getStringExtra("voucherMoney");
        }
        UserInfo.sharedUserInfo().PayPrice = this.getIntent().getDoubleExtra("PayPrice", 0);
        BargainOrderCode = this.getIntent().getStringExtra("BargainOrderCode");
        ArrearsOrderCode = this.getIntent().getStringExtra("ArrearsOrderCode");
        ordercode = this.getIntent().getStringExtra("ordercode");
        str_parktimelong = this.getIntent().getStringExtra("parktimelong");
        str_carno = this.getIntent().getStringExtra("carno");
        parkcode = this.getIntent().getStringExtra("parkcode");
        VoucherID = this.getIntent().getIntExtra("VoucherID", -1);
        UserInfo.sharedUserInfo().str_parktimelong = this.getIntent().getStringExtra("parktimelong");
        timeNum = this.getIntent().getIntExtra("time", 0);
        UserInfo.sharedUserInfo().timeNum = this.getIntent().getIntExtra("time", 0);

        // The API object is created and registered here, before any request can finish, because
        // the WeChat branches of the success callbacks call api.sendReq.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");
        // initViews decides row visibility from the balance already cached on UserInfo; getbalance
        // then refreshes it asynchronously, so the balance row can appear or vanish after the
        // screen is shown.
        initViews();
        getbalance();
        // Returning here with a "fail" paystate shows a reminder whose button finishes this
        // activity, because it is called with issuccess false.
        if (getIntent().hasExtra("paystate")) {
            paystate = getIntent().getStringExtra("paystate");
            if (paystate.equals("fail")) {
                showremindDialog("支付失败,请重试！", false);
            }
        }
    }

    /**
     * Every row and its checkbox set the same PayType and check exactly one of the four boxes, so
     * together they behave as a single-choice group.
     */
    private void initViews() {
        title.setText("请选择支付方式");
        ButtonUtility.setButtonFocusChanged(pay);

        // With a positive balance the default PayType of 1 is kept. With zero or less the balance
        // row and its divider are hidden and WeChat is preselected, so balance payment cannot be
        // chosen.
        if (UserInfo.sharedUserInfo().balance > 0) {
            balance_pay.setVisibility(View.VISIBLE);
            balance_line.setVisibility(View.VISIBLE);
        } else {
            balance_pay.setVisibility(View.GONE);
            balance_line.setVisibility(View.GONE);
            PayType = 2;
            checkBox_balance.setChecked(false);
            checkBox_weixin.setChecked(true);
        }
        balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = 1;
                checkBox_balance.setChecked(true);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);

            }
        });
        // A tap on a CheckBox toggles it before onClick runs; setting it back to checked here
        // keeps a second tap on the chosen box from clearing the selection.
        checkBox_balance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayType = 1;
                checkBox_balance.setChecked(true);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);

            }
        });
        weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = 2;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(true);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);

            }
        });
        checkBox_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayType = 2;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(true);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(false);

            }
        });
        ali_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = 3;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(true);
                checkBox_net.setChecked(false);

            }
        });
        checkBox_ali.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayType = 3;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(true);
                checkBox_net.setChecked(false);

            }
        });
        net_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = 4;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(true);

            }
        });
        checkBox_net.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayType = 4;
                checkBox_balance.setChecked(false);
                checkBox_weixin.setChecked(false);
                checkBox_ali.setChecked(false);
                checkBox_net.setChecked(true);

            }
        });

        // Balance payment needs a password. PayPswState 1 sends the user to set one first; any
        // other value asks for the existing one. Other channels skip the dialogs and use the
        // request for the current type, passing a null password.
        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PayType == 1) {
                    if (UserInfo.sharedUserInfo().PayPswState == 1) {
                        showsetpwddialog();
                    } else {
                        showpaypwdDialog();
                    }
                } else {
                    // Marks on the shared UserInfo that a non-balance payment has been started,
                    // before the request is sent.
                    UserInfo.sharedUserInfo().paystate = 2;
                    // Type 1 uses requestPay here but requestArrearsPay on the password path, so
                    // the two type-1 endpoints depend on the chosen channel.
                    if (type == 1) {
                        requestPay();
                    } else if (type == 2) {
                        requestOrder(null);
                    } else if (type == 7 || type == 8) {
                        requestNoApplyArrearspay(null);
                    }
                }
            }
        });
        backview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the event unconsumed, so the click listener above still finishes
        // the activity while the back icon's alpha follows the press and release.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }

    /**
     * Posts the access token to the account endpoint. On success the amount is stored on UserInfo,
     * the same visibility and preselection rule as initViews is applied again, and the balance
     * text is refreshed. A failure is ignored, so the cached balance and the current rows stay as
     * they are.
     */
    private void getbalance() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResAccount resAccount = (ResAccount) response;
                UserInfo.sharedUserInfo().balance = resAccount.Data.Amount;
                if (resAccount.Data.Amount > 0) {
                    balance_pay.setVisibility(View.VISIBLE);
                    balance_line.setVisibility(View.VISIBLE);
                } else {
                    balance_pay.setVisibility(View.GONE);
                    balance_line.setVisibility(View.GONE);
                    PayType = 2;
                    checkBox_balance.setChecked(false);
                    checkBox_weixin.setChecked(true);
                }
                // The double is turned into text by concatenation before formatting, so an amount
                // of 25.5 is passed as "25.5".
                setUserMoneyText("" + UserInfo.sharedUserInfo().balance);
            }

            @Override
            public void onFailure(String responseString) {

            }
        }, "https://203.0.113.1:7020/api/Accounts/Amount", new ResAccount(), params, null);
    }

    //设置支付密码
    private void showsetpwddialog() {
        // The custom layout is set on the window after show(), so it replaces the content that
        // show() puts in place.
        setpaypwdDialog = new AlertDialog.Builder(context).create();
        setpaypwdDialog.show();
        setpaypwdDialog.setCanceledOnTouchOutside(false);
        final Window window = setpaypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_setpaypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Places the dialog a sixth of the stored screen height below the top; with a height of
        // 1920 the offset is 320 pixels.
        lp.y = BotongparkApplacation.getHEIGHT() / 6;
        window.setAttributes(lp);
        // Clearing these two flags lets the password field in this dialog take focus and receive
        // the soft keyboard.
        setpaypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setpaypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageView del = (ImageView) window.findViewById(R.id.dialog_setpaypwd_del);
        final TextView content = (TextView) window.findViewById(R.id.dialog_setpaypwd_content);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_setpaypwd_group_editText);
        // Focus and the keyboard request wait 100 ms, until the dialog window has been laid out;
        // asking at once might find no focusable view yet.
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
        // Input is handled only when all six digits are present. The first full entry is stored
        // and the field cleared for a second entry; the second is compared with the first.
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                if (str.length() == 6) {
                    if (pwdStr1.equals("")) {
                        pwdStr1 = str;
                        content.setText("请再次输入支付密码");
                        pwd.cleartextStr();
                    } else if (pwdStr2.equals("")) {
                        pwdStr2 = str;
                        if (pwdStr1.equals(pwdStr2)) {
                            // requestsetpaypwd hashes pwdStr2 while it builds its parameters, so
                            // it must run before both fields are reset to "" on the lines below.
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
        // Closing the dialog also clears both entries, so a later call to showsetpwddialog starts
        // from the first entry.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setpaypwdDialog != null) {
                    setpaypwdDialog.dismiss();
                    setpaypwdDialog = null;
                }
                pwdStr1 = "";
                pwdStr2 = "";
            }
        });
    }

    //输入密码
    private void showpaypwdDialog() {
        // Built like showsetpwddialog, but it shows the amount and hands the finished six-digit
        // password to the request for the current type.
        paypwdDialog = new AlertDialog.Builder(context).create();
        paypwdDialog.show();
        paypwdDialog.setCanceledOnTouchOutside(false);
        final Window window = paypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_paypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Offset is an eighth of the stored screen height; with a height of 1920 the dialog sits
        // 240 pixels below the top.
        lp.y = BotongparkApplacation.getHEIGHT() / 8;
        window.setAttributes(lp);
        paypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        paypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageView del = (ImageView) window.findViewById(R.id.dialog_paypwd_del);
        final TextView view = (TextView) window.findViewById(R.id.dialog_paypwd_content);
        final TextView price = (TextView) window.findViewById(R.id.dialog_paypwd_price);
        // voucherMoney is shown as it is, so a null value appears as the text "null" after the
        // currency sign.
        price.setText("￥" + voucherMoney);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_paypwd_group_editText);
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
            public void onInputFinish(String str) {
                // The dialog is dismissed before the request starts. The raw digits are passed on
                // and each request method hashes them with md5.
                if (str.length() == 6) {
                    if (paypwdDialog != null) {
                        paypwdDialog.dismiss();
                        paypwdDialog = null;
                    }
                    if (type == 2) {
                        requestOrder(str);
                    } else if (type == 1) {
                        requestArrearsPay(str);
                    } else if (type == 7 || type == 8) {
                        requestNoApplyArrearspay(str);
                    }
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paypwdDialog != null) {
                    paypwdDialog.dismiss();
                    paypwdDialog = null;
                }
            }
        });
    }

    /**
     * Shows a one-button reminder with msg. When a reminder is already open the call does nothing,
     * so its message is dropped. The button goes back to MainActivity when issuccess is true and
     * otherwise closes this screen.
     */
    private void showremindDialog(String msg, final Boolean issuccess) {
        if (remindDialog == null) {
            remindDialog = new RemindDialog(context);
            // Any key event closes the reminder and clears the field. Returning false lets the
            // key, for example Back, still be handled as usual.
            remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    remindDialog.dismiss();
                    remindDialog = null;
                    return false;
                }
            });
            remindDialog.setCanceledOnTouchOutside(false);
            Window window = remindDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            window.setAttributes(lp);
            // The dialog is shown before its views are looked up, so findViewById can find the
            // content and button views.
            remindDialog.show();
            final TextView content = (TextView) remindDialog.findViewById(R.id.dialog_remind_content);
            final TextView sure = (TextView) remindDialog.findViewById(R.id.dialog_remind_sure);
            content.setText(msg);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (remindDialog != null) {
                        remindDialog.dismiss();
                        remindDialog = null;
                    }
                    if (issuccess) {
                        Intent i = new Intent(context, MainActivity.class);
                        popToActivity(i);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Writes the formatted amount into the balance view. Null or empty input shows "0.00";
     * getbalance always passes non-empty text, so that default is used only by other callers.
     */
    private void setUserMoneyText(String str) {
        String money = "0.00";
        if (str != null && !str.equals("")) {
            money = MathsUtil.formatMoneyData("" + str);
        }
        balance.setText(money);
    }

    /**
     * Sends the md5 hash of the confirmed password. A non-zero RetCode shows the server message
     * and stops there. On success PayPswState becomes 2 and the enter-password dialog opens at
     * once, so the payment continues without another press of the pay button.
     */
    private void requestsetpaypwd() {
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
                if (res.RetCode != 0) {
                    toast(res.Message);
                    return;
                }
                toast("设置成功！");
                UserInfo.sharedUserInfo().PayPswState = 2;
                showpaypwdDialog();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Users/SetPayPassword", new ResBase(), params, null);
    }

    /**
     * Sends a payment for type 2. A null PayPsw leaves PayPwd out of the body, which is how the
     * non-balance path calls it.
     */
    private void requestOrder(final String PayPsw) {
/*        AccessToken	token
        MobilePhone	用户手机号
        PlateNumber	车牌号
        ParkCode	停车场编码
        PayType	1是余额支付    2是微信支付  3是支付宝支付
        PayPwd	支付密码(为空时表示微信支付或支付宝支付)
        BargainOrderCode 停车场订单编码
        citycode	城市码
        PayPrice	支付金额*/
        JSONObject params = new JSONObject();
        // The response object is chosen from PayType: ResOutOrder for balance, ResRecharge for
        // channels 2 to 4. Any other PayType leaves it null.
        ResBase base = null;
        if (PayType == 1) {
            base = new ResOutOrder();
        } else if (PayType == 2 || PayType == 3 || PayType == 4) {
            base = new ResRecharge();
        }
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("MobilePhone", UserInfo.sharedUserInfo().mobilenumber);
            params.put("PayPrice", "" + PayPrice);
            params.put("PlateNumber", str_carno);
            params.put("ParkCode", parkcode);
            params.put("BillDetailsType", 4);
            // trade_type is "2" only when PayType is 4 and CommonUtility.isCMBAppInstalled reports
            // true; every other case sends "1".
            if (PayType == 4) {
                if (CommonUtility.isCMBAppInstalled(context)) {
                    params.put("trade_type", "2");
                } else {
                    params.put("trade_type", "1");
                }
            } else {
                params.put("trade_type", "1");
            }

            params.put("BargainOrderCode", BargainOrderCode);
            params.put("PayType", PayType);
            if (PayPsw != null) {
                params.put("PayPwd", CommonUtility.md5(PayPsw));
            }
            params.put("citycode", Constants.citycode);
            params.put("CouponId", VoucherID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // The branch is chosen from PayType as it is when the response arrives, and the
                // response is cast to match that branch.
                if (PayType == 2) {
                    ResRecharge res = (ResRecharge) response;
                    // Copies the server's prepay fields into a PayReq and hands it to the WeChat
                    // SDK; the outcome is not handled in this method.
                    PayReq request = new PayReq();
                    request.appId = res.Data.WxResponse.appid;
                    request.partnerId = res.Data.WxResponse.partnerid;
                    request.prepayId = res.Data.WxResponse.prepayid;
                    request.packageValue = res.Data.WxResponse.Package;
                    request.nonceStr = res.Data.WxResponse.noncestr;
                    request.timeStamp = res.Data.WxResponse.timestamp;
                    request.sign = res.Data.WxResponse.sign;
                    api.sendReq(request);
                } else if (PayType == 3) {
                    final ResRecharge res = (ResRecharge) response;
                    orderInfo = res.Data.AliResponse.Content;
                    Log.i("TAG", orderInfo);
                    // payV2 waits for the user to finish paying, so it runs on a new thread and
                    // posts its result map to handler, which runs on the main thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayModeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            Log.i("info", orderInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (PayType == 1) {
                    // Balance payment completes on the server, so this goes straight to
                    // PaySuccessActivity with type 2 and the parking time from the response, then
                    // closes this screen.
                    final ResOutOrder res = (ResOutOrder) response;
                    Intent i = new Intent(context, PaySuccessActivity.class);
                    i.putExtra("money", voucherMoney);
                    i.putExtra("timelong", res.Data.Data.ParkingTime);
                    i.putExtra("type", 2);
                    pushActivity(i);
                    finish();

                } else if (PayType == 4) {
                    final ResRecharge res = (ResRecharge) response;
                    UserInfo.sharedUserInfo().ordercode = res.Data.OrderId;

                    if (CommonUtility.isCMBAppInstalled(context)) {
                        try {
                            Log.i("url", Constants.head_url + "&jsonRequestData=" + res.Data.jsonRequestData.Content);
                            String url = Constants.head_url + "&jsonRequestData=" + URLEncoder.encode(res.Data.jsonRequestData.Content, "UTF-8");

                            Intent intent = new Intent();
                            Uri data = Uri.parse(url);
                            Log.i("encode_url", url);
                            intent.setData(data);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception", e);
                        }
                    } else {
                        Intent i = new Intent(context, PayWebActivity.class);
                        i.putExtra("url", res.Data.jsonRequestData.API_Url);
                        i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
                        pushActivity(i);

                    }
                }
            }
            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/UserParkingPay/ParkingPayNotice", base, params, context);
    }

    /**
     * Balance payment for type 1, called from the password dialog. Response status "1" opens
     * PaySuccessActivity with type 1 and the parking duration extra; "0" shows the server message;
     * any other status does nothing.
     */
    private void requestArrearsPay(String paypwd) {
        /*AccessToken	token
        ordercode	订单编码
        Bargainordercode	订单编码
        paytype	支付方式
        paypwd	支付密码
        citycode	城市编码*/
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("ordercode", ArrearsOrderCode);
            params.put("Bargainordercode", BargainOrderCode);
            params.put("paytype", PayType);
            params.put("paypwd", CommonUtility.md5(paypwd));
            params.put("PayPrice", "" + PayPrice);
            params.put("CouponId", VoucherID);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResLoadBase res = (ResLoadBase) response;
                if (res.Data.status.equals("1")) {
                    Intent i = new Intent(context, PaySuccessActivity.class);
                    i.putExtra("money", voucherMoney);
                    i.putExtra("timelong", str_parktimelong);
                    i.putExtra("type", 1);
                    pushActivity(i);
                    finish();
                } else if (res.Data.status.equals("0")) {
                    toast(res.Data.msg);
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/ArrearsPay", new ResLoadBase(), params, context);
    }

    /**
     * Non-balance payment for type 1, reached only from the pay button when PayType is not 1. The
     * response is read as ResRecharge and handed off like the channel 2 to 4 branches of
     * requestOrder.
     */
    private void requestPay() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("PayPrice", "" + PayPrice);
            params.put("paytype", PayType);
            params.put("ordercode", ArrearsOrderCode);
            params.put("bargainordercode", BargainOrderCode);
            params.put("CouponId", VoucherID);
            if (PayType == 4) {
                if (CommonUtility.isCMBAppInstalled(context)) {
                    params.put("trade_type", "2");
                } else {
                    params.put("trade_type", "1");
                }
            } else {
                params.put("trade_type", "1");
            }
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResRecharge res = (ResRecharge) response;
                // The branch follows PayType when the response arrives. A PayType of 1 matches no
                // branch, so nothing further happens.
                if (PayType == 2) {
                    PayReq request = new PayReq();
                    request.appId = res.Data.WxResponse.appid;
                    request.partnerId = res.Data.WxResponse.partnerid;
                    request.prepayId = res.Data.WxResponse.prepayid;
                    request.packageValue = res.Data.WxResponse.Package;
                    request.nonceStr = res.Data.WxResponse.noncestr;
                    request.timeStamp = res.Data.WxResponse.timestamp;
                    request.sign = res.Data.WxResponse.sign;
                    api.sendReq(request);
                } else if (PayType == 3) {
                    orderInfo = res.Data.AliResponse.Content;
                    Log.i("TAG", orderInfo);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayModeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            Log.i("info", orderInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (PayType == 4) {
                    UserInfo.sharedUserInfo().ordercode = res.Data.OrderId;

                    if (CommonUtility.isCMBAppInstalled(context)) {
                        try {
                            Log.i("url", Constants.head_url + "&jsonRequestData=" + res.Data.jsonRequestData.Content);
                            String url = Constants.head_url + "&jsonRequestData=" + URLEncoder.encode(res.Data.jsonRequestData.Content, "UTF-8");

                            Intent intent = new Intent();
                            Uri data = Uri.parse(url);
                            Log.i("encode_url", url);
                            intent.setData(data);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception", e);
                        }
                    } else {
                        Intent i = new Intent(context, PayWebActivity.class);
                        i.putExtra("url", res.Data.jsonRequestData.API_Url);
                        i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
                        pushActivity(i);
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/ArrearsLastPay", new ResRecharge(), params, context);
    }

    /**
     * Payment for types 7 and 8, with or without a password. trade_type is fixed at "1" here for
     * every channel, and paypwd is sent only for balance payment, hashed.
     */
    private void requestNoApplyArrearspay(String paypwd){
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("ordercode", ordercode);
            params.put("PayPrice", "" + PayPrice);
            params.put("trade_type", "1");
            if (PayType == 1) {
                params.put("paypwd", CommonUtility.md5(paypwd));
            }
            params.put("paytype", PayType);
            params.put("actualduration", timeNum);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                final ResRecharge res = (ResRecharge) response;
                if (PayType == 2) {
                    PayReq request = new PayReq();
                    request.appId = res.Data.WxResponse.appid;
                    request.partnerId = res.Data.WxResponse.partnerid;
                    request.prepayId = res.Data.WxResponse.prepayid;
                    request.packageValue = res.Data.WxResponse.Package;
                    request.nonceStr = res.Data.WxResponse.noncestr;
                    request.timeStamp = res.Data.WxResponse.timestamp;
                    request.sign = res.Data.WxResponse.sign;
                    api.sendReq(request);
                } else if (PayType == 3) {
                    orderInfo = res.Data.AliResponse.Content;
                    Log.i("TAG", orderInfo);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayModeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            Log.i("info", orderInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (PayType == 4) {
                    UserInfo.sharedUserInfo().ordercode = res.Data.OrderId;

                    if (CommonUtility.isCMBAppInstalled(context)) {
                        try {
                            Log.i("url", Constants.head_url + "&jsonRequestData=" + res.Data.jsonRequestData.Content);
                            String url = Constants.head_url + "&jsonRequestData=" + URLEncoder.encode(res.Data.jsonRequestData.Content, "UTF-8");

                            Intent intent = new Intent();
                            Uri data = Uri.parse(url);
                            Log.i("encode_url", url);
                            intent.setData(data);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, "Exception", e);
                        }
                    } else {
                        Intent i = new Intent(context, PayWebActivity.class);
                        i.putExtra("url", res.Data.jsonRequestData.API_Url);
                        i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
                        pushActivity(i);
                    }
                }else if (PayType == 1){
                    if (type == 7) {
                        Intent i = new Intent(context, PaySuccessActivity.class);
                        i.putExtra("money", PayPrice);
                        i.putExtra("timelong", timeNum);
                        i.putExtra("type", 7);
                        pushActivity(i);
                        finish();
                    } else if (type == 8) {
                        Intent i = new Intent(context, OrderNewActivity.class);
                        i.putExtra("Type", 3);
                        dismissToActivity(i);

                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/NoApplyArrearspay", new ResRecharge(), params, context);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and start activities for the Alipay worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult reads the status and other fields out of the map that payV2
                    // returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        setFinishStyle(FinishStyle.FINISH_NONE);
                        // For types 1 and 2 this intent gets the duration extra that fits the type
                        // and is pushed below. Types 7 and 8 build their own intent and return
                        // early. Any other type pushes it with only the money extra.
                        Intent i = new Intent(context, PaySuccessActivity.class);
                        i.putExtra("money", voucherMoney);
                        if (type == 1){
                            i.putExtra("timelong", str_parktimelong);
                            i.putExtra("type", 1);
                        }else if (type == 2){
                            i.putExtra("timelong", timeNum);
                            i.putExtra("type", 2);
                        }else if (type == 7){
                            i = new Intent(context, PaySuccessActivity.class);
                            i.putExtra("type", 7);
                            i.putExtra("money", PayPrice);
                            i.putExtra("timelong", timeNum);
                            pushActivity(i);
                            finish();
                            return;
                        }else if (type == 8) {
                            i = new Intent(context, OrderNewActivity.class);
                            i.putExtra("Type", 3);
                            dismissToActivity(i);
                            return;
                        }


                        pushActivity(i);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            toast("取消支付");
                        } else {
                            toast("支付失败");
                        }
                    }
                    break;
                }
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }

        ;
    };
}
