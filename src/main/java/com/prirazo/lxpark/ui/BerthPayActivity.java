/*
 * Lets the user act on a six-digit berth code from one screen: buy parking time, renew an order,
 * book next-day time, or register a berth after parking. The mode comes from the "type" intent
 * extra. A full code triggers a berth status check, and turning the hour and minute wheels
 * recomputes timeNum and asks the server for a price, kept in resParkPrice. Pressing pay compares
 * that price with the balance fetched in onResume, then either offers a recharge or opens a
 * six-digit password dialog whose completion sends the request for the current mode. The
 * after-parking panel instead needs a selected plate, posts an application, and moves to the
 * success screen after a progress delay. Every server call goes through OkHttpClient.post with a
 * JSON body carrying the access token, and the callbacks update the fields and views the rest of
 * the class reads.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResBerthState;
import com.prirazo.lxpark.bean.ResLoadBase;
import com.prirazo.lxpark.bean.ResPark;
import com.prirazo.lxpark.bean.ResParkPrice;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.CarnolistAdapter;
import com.prirazo.lxpark.ui.widget.BothRemindDialog;
import com.prirazo.lxpark.ui.widget.CommonWheelView;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.ui.widget.ProgressDialogBar;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose pushActivity, toast and setFinishStyle calls are used throughout.
 * The bound view fields below stay package-private so the generated binder can assign them.
 */
public class BerthPayActivity extends BaseActivity{

    @Bind(R.id.common_tiltle)
    TextView title;

    @Bind(R.id.common_backview)
    View backview;

    @Bind(R.id.ic_common_back)
    ImageView back;

    @Bind(R.id.berthpay_group_editText)
    GroupEditTextView groupEditTextView;

    @Bind(R.id.berthpay_group_editText_after)
    GroupEditTextView groupEditTextView_after;

    @Bind(R.id.berthpay_wheelhour)
    CommonWheelView hour_wheel;

    @Bind(R.id.berthpay_wheelminute)
    CommonWheelView minute_wheel;

    @Bind(R.id.berthpay_payment)
    TextView payment;

    @Bind(R.id.berthpay_rule)
    TextView rule;

    @Bind(R.id.berthpay_balance)
    TextView balance;

    @Bind(R.id.berthpay_sure)
    Button pay;

    @Bind(R.id.berthpay_buytimeview)
    View buytimeview;

    @Bind(R.id.berthpay_ordertime)
    TextView ordertime;

    @Bind(R.id.berthpay_preview)
    View preview;

    @Bind(R.id.berthpay_afterview)
    View afterview;

    @Bind(R.id.berthpay_topview)
    View topview;  //我要停车

    @Bind(R.id.berthpay_berthinfo_empty)
    View berth_empty;

    @Bind(R.id.berthpay_berthinfo_info)
    View berth_info;

    @Bind(R.id.berthpay_after_payduration)
    TextView payduration;

    @Bind(R.id.berthpay_after_freetimelong)
    TextView freetimelong;

    @Bind(R.id.berthpay_after_firstduration)
    TextView firstduration;

    @Bind(R.id.berthpay_after_firstcharge)
    TextView firstcharge;

    @Bind(R.id.berthpay_after_secondduration)
    TextView secondduration;

    @Bind(R.id.berthpay_after_secondcharge)
    TextView secondcharge;

    @Bind(R.id.berthpay_after_roadview)
    View after_raodview;

    @Bind(R.id.berthpay_after_roadname)
    TextView after_roadname;  //路名

    @Bind(R.id.berthpay_after_carnoview)
    View after_carnoview;

    @Bind(R.id.berthpay_after_carno)
    TextView aftercarno;  //车牌号

    @Bind(R.id.berthpay_pretxt)
    TextView pretxt;

    @Bind(R.id.berthpay_aftertxt)
    TextView aftertxt;

    @Bind(R.id.berthpay_after_sure)
    Button after_sure;

    /**
     * Plate-picker dialog. It is rebuilt on each showCarselDialog call and dismissed when a plate
     * is picked or the close view is tapped.
     */
    AlertDialog dialog;
    /**
     * carlist and nocar point into the most recent plate-picker dialog. onActivityResult reuses
     * carlist, and it is set only once that dialog has been shown.
     */
    private ListView carlist;
    private TextView nocar;
    /**
     * Wraps MainActivity.resCarno.Data.Items, the car list shared with MainActivity;
     * onActivityResult replaces it after a plate is added.
     */
    private CarnolistAdapter adapter;

    /**
     * Read once in onCreate from the "type" extra, defaulting to TYPE_PARK, and compared against
     * the TYPE_ constants below.
     */
    private int type;   //1-泊位号缴费 2-次日续时 3-续费 4-泊位号申请 5-我要停车
    /**
     * Starts as an empty string, not null, so the length() == 6 checks in the wheel listeners work
     * before any code is typed. It holds the code from the purchase boxes, or the BerthCode extra
     * for TYPE_RENEW.
     */
    private String parkStr="";
    /**
     * pwdStr1 and pwdStr2 hold the first and the repeated entry of a new payment password. An
     * empty value marks an entry not yet made, and both are reset after every attempt.
     */
    private String pwdStr1 = "";
    private String pwdStr2 = "";

    /**
     * Hour labels 00 to 12, built once in initViews.
     */
    private List<String> hour_list = new ArrayList<String>();
    /**
     * Minutes, computed as hour*60+min by both wheel listeners; 2 hours 30 minutes gives 150. Sent
     * as time or parktimes in the price and payment requests.
     */
    private int timeNum = 0;            //续时时长
    /**
     * Last values picked on each wheel. A new hour keeps the previous min unless the minute list
     * is cut back to 00 only.
     */
    private int hour,min = 0;
    /**
     * Minute labels derived from UserInfo.minUnit. setMinute_wheel only appends, so callers clear
     * the list before rebuilding it.
     */
    private List<String> minute_list = new ArrayList<String>();

    private Context context;
    private BothRemindDialog bothRemindDialog;
    private ProgressDialogBar progressDialogBar;
    AlertDialog paypwdDialog,setpaypwdDialog;

    /**
     * Latest price reply. It is null until a price request succeeds and is reset to null when one
     * fails; while null, the pay button asks for a duration instead of charging.
     */
    private ResParkPrice resParkPrice;

    /**
     * Balance from the latest getbalance reply, 0 until that reply arrives. Compared with the
     * price before the password dialog opens.
     */
    private double account = 0;

    /**
     * Request code for adding a plate from the picker, matched in onActivityResult.
     */
    public static final int REQUEST_ADDCAR = 0x00000004d;

    /**
     * Order being renewed, from the "ordercode" extra. Sent with the TYPE_RENEW price and renewal
     * requests.
     */
    private String ordercode;

    /**
     * Values of the type extra. TYPE_AFTER has no password payment path and uses its own panel.
     */
    public static final int TYPE_PARK = 1;
    public static final int TYPE_ADDTIME = 2;
    public static final int TYPE_RENEW = 3;
    public static final int TYPE_AFTER = 4;
    public static final int TYPE_BOTH = 5;

    /**
     * Plate chosen for the after-parking application. Preset from UserInfo.selcarno when the
     * shared car list has entries.
     */
    private String str_carno,str_road;

    /**
     * Six-digit code from the after-parking boxes; null until that input is first finished.
     */
    private String parkStr_after;

    /**
     * Index of the last minute-wheel selection, starting at 1. The hour listener reads it and
     * resets it when the minute list shrinks to 00 only.
     */
    private int minindex = 1;

    /**
     * Sent to handler 3000 ms after a successful after-parking application.
     */
    public static final int DELAY = 5; //延时跳转消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the binder finds every required view.
        setContentView(R.layout.activity_berthpay);
        context = this;
        // Pop-style finish for this screen; requestParkOrder switches it to FINISH_NONE before
        // leaving.
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);

        // type and ordercode are read before initViews, which chooses panels, wheel contents and
        // price mode from them.
        type = getIntent().getIntExtra("type",TYPE_PARK);
        ordercode = getIntent().getStringExtra("ordercode");

        initViews();

        // PayPswState 1 opens the set-password dialog at once. requestsetpaypwd moves the state to
        // 2 once the server accepts.
        if(UserInfo.sharedUserInfo().PayPswState == 1){
            showsetpwddialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the balance each time the screen returns, for example from
        // RechargeMoneyActivity, so the next pay check uses the new amount.
        getbalance();

    }

    /**
     * Configures the screen for the current type and wires every listener. It relies on the bound
     * fields, on type and ordercode, and on MainActivity.resCarno.Data.
     */
    private void initViews(){

        ButtonUtility.setButtonFocusChanged(pay);
        ButtonUtility.setButtonFocusChanged(after_sure);

        // Underlines the rate-rule link text.
        rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rule.getPaint().setAntiAlias(true);

        // Each mode picks the visible panels. preview is used for buying by duration, afterview
        // for the after-parking application, and topview only for TYPE_BOTH; TYPE_ADDTIME also
        // shows the rule link.
        if(type == TYPE_PARK) {
            title.setText("泊位号缴费");
            preview.setVisibility(View.VISIBLE);
            afterview.setVisibility(View.GONE);
            topview.setVisibility(View.GONE);
        }else if(type == TYPE_RENEW){
            title.setText("续费");
            // A renewal arrives with the berth code known, so the code goes into parkStr and the
            // boxes up front.
            parkStr = getIntent().getStringExtra("BerthCode");
            groupEditTextView.setTextStr(parkStr);
            preview.setVisibility(View.VISIBLE);
            afterview.setVisibility(View.GONE);
            topview.setVisibility(View.GONE);
        }else if(type == TYPE_ADDTIME){
            title.setText("次日续时");
            rule.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            afterview.setVisibility(View.GONE);
            topview.setVisibility(View.GONE);
        }else if(type == TYPE_AFTER){  //泊位号申请
            title.setText("泊位号申请");
            preview.setVisibility(View.GONE);
            afterview.setVisibility(View.VISIBLE);
            topview.setVisibility(View.GONE);
        }else if(type == TYPE_BOTH){ //我要停车
            title.setText("我要停车");
            preview.setVisibility(View.VISIBLE);
            afterview.setVisibility(View.GONE);
            topview.setVisibility(View.VISIBLE);
        }

        // The plate is preset only when the shared car list has entries.
        if(MainActivity.resCarno.Data.Items!=null && MainActivity.resCarno.Data.Items.size()>0){
            str_carno = UserInfo.sharedUserInfo().selcarno;
            aftercarno.setText(str_carno);
        }

        adapter = new CarnolistAdapter(context,MainActivity.resCarno.Data.Items);

        // Shows the cached balance at once. getbalance in onResume later overwrites it with the
        // formatted server value.
        balance.setText("账户余额："+UserInfo.sharedUserInfo().balance+"元");

        // Both action buttons start disabled at alpha 125 of 255, the dimmed state used throughout
        // until a valid selection exists.
        pay.setEnabled(false);
        pay.getBackground().setAlpha(125);

        after_sure.setEnabled(false);
        after_sure.getBackground().setAlpha(125);

        groupEditTextView.setinputtype(InputType.TYPE_CLASS_NUMBER);
        groupEditTextView.setheight(CommonUtility.dip2px(50));
        groupEditTextView.settextsize(25);
        // Only a full six-digit code counts. For TYPE_PARK and TYPE_BOTH the code is checked with
        // the server; TYPE_RENEW and TYPE_ADDTIME just keep it in parkStr. A shorter code disables
        // pay.
        groupEditTextView.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                parkStr = str;
                if(parkStr.length() == 6){
                    if(type == TYPE_PARK || type == TYPE_BOTH)
                        requestberthstatus(parkStr,TYPE_PARK);
                }else{
                    pay.setEnabled(false);
                    pay.getBackground().setAlpha(125);
                }
            }
        });

        groupEditTextView_after.setinputtype(InputType.TYPE_CLASS_NUMBER);
        groupEditTextView_after.setheight(CommonUtility.dip2px(50));
        groupEditTextView_after.settextsize(25);
        // After-parking codes are always checked as TYPE_AFTER. Anything shorter than six digits
        // disables confirm and swaps the rate panel back to its empty view.
        groupEditTextView_after.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                parkStr_after = str;
                if(parkStr_after.length() == 6){
                    requestberthstatus(parkStr_after,TYPE_AFTER);
                }else{
                    after_sure.setEnabled(false);
                    after_sure.getBackground().setAlpha(125);
                    berth_empty.setVisibility(View.VISIBLE);
                    berth_info.setVisibility(View.GONE);
                }
            }
        });

        // Two-digit labels from 00 to 12, 13 entries, so the hour wheel tops out at 12.
        for (int i = 0; i <= 12; i++) {
            if (i<10){
                hour_list.add("0"+i);
            }else{
                hour_list.add(i+"");
            }
        }

        // Renewal uses the plain minUnit list. Other modes treat minUnit 30 specially and offer
        // only 00 when firstMinTime is above 30.
        if(type == TYPE_RENEW){
            setMinute_wheel();
        }else{
            if(UserInfo.sharedUserInfo().minUnit == 30){
                if(UserInfo.sharedUserInfo().firstMinTime>30){
                    minute_list.add("00");
                }else{
                    for (int i = 0; i <= 30; i+=30) {
                        if (i<10){
                            minute_list.add("0"+i);
                        }else{
                            minute_list.add(i+"");
                        }
                    }
                }
            } else if(UserInfo.sharedUserInfo().minUnit == 0 || UserInfo.sharedUserInfo().minUnit == 60){
                // A unit of 0 or 60 leaves whole hours only.
                minute_list.add("00");
            } else{
                // Any other unit steps from 0 to below 60, so 15 gives 00, 15, 30, 45 and 20 gives
                // 00, 20, 40.
                for (int i = 0; i < 60; i+=UserInfo.sharedUserInfo().minUnit) {
                    if (i<10){
                        minute_list.add("0"+i);
                    }else{
                        minute_list.add(i+"");
                    }
                }
            }
        }

        hour_wheel.setOffset(1);
        hour_wheel.setItems(hour_list,true);
        hour_wheel.setOnWheelViewListener(new CommonWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Items are the two-digit labels, so parseInt turns "05" into 5.
                hour = Integer.parseInt(item);

                // For TYPE_PARK and TYPE_BOTH the minute choices depend on the hour. At hour 0
                // they are 00 and 30, or only 00 when firstMinTime is over 30; other hours take
                // setMinute_wheel's list after the clear above.
                if(type == TYPE_PARK || type == TYPE_BOTH){
                    minute_list.clear();
                    if(hour == 0){
                        // With only 00 left, min is forced to 0, so at hour 0 timeNum becomes 0
                        // and pay stays disabled. setItems gets false only when the last minute
                        // index was not 1, and minindex is then reset to 1.
                        if(UserInfo.sharedUserInfo().firstMinTime>30){
                            minute_list.add("00");
                            min = 0;
                            minute_wheel.setOffset(1);
                            if(minindex == 1){
                                minute_wheel.setItems(minute_list,true);
                            }else{
                                minute_wheel.setItems(minute_list,false);
                                minindex = 1;
                            }
                        }else{
                            minute_list.add("00");
                            minute_list.add("30");
                            minute_wheel.setOffset(1);
                            minute_wheel.setItems(minute_list,true);
                        }

                    }else{
                        setMinute_wheel();
                        minute_wheel.setOffset(1);
                        minute_wheel.setItems(minute_list,true);
                    }
                }

                // Uses the previous min, so hour 1 with min 30 gives 90. The value is recomputed
                // when the minute wheel next fires.
                timeNum = hour*60+min;
                // pay is enabled only for a positive duration on a complete six-digit code.
                if(timeNum>0 && parkStr.length() == 6){

                    pay.setEnabled(true);
                    pay.getBackground().setAlpha(255);

                }else{
                    pay.setEnabled(false);
                    pay.getBackground().setAlpha(125);
                }

                // Next-day booking shows the booked window; 90 minutes becomes 1.5 hours, and the
                // window ends at 9:00.
                if(type == TYPE_ADDTIME){
                    if(timeNum != 0) {
                        buytimeview.setVisibility(View.VISIBLE);
                        ordertime.setText(showParkTime(((float) timeNum) / 60));
                    }else
                        buytimeview.setVisibility(View.GONE);

                }

                //计算停车费

                if(timeNum>0 && parkStr.length() == 6 ){

                    // The price request follows type. TYPE_PARK and TYPE_BOTH send no order code,
                    // TYPE_ADDTIME adds the bespeak flag and TYPE_RENEW sends ordercode;
                    // TYPE_AFTER asks for no price.
                    if(type == TYPE_PARK || type == TYPE_BOTH ){

                        requestGetParkPrice(timeNum,parkStr,false,"");


                    }else if(type == TYPE_ADDTIME){

                        requestGetParkPrice(timeNum,parkStr,true,"");
                    }else if(type == TYPE_RENEW){

                        requestGetParkPrice(timeNum,parkStr,false,ordercode);
                    }
                }else{
                    // Without a usable duration and code the fee text drops to zero, but
                    // resParkPrice keeps any earlier reply.
                    payment.setText("应付停车费：0.00元");
                }


            }
        });

        minute_wheel.setOffset(1);
        minute_wheel.setItems(minute_list,true);
        minute_wheel.setOnWheelViewListener(new CommonWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // minindex records the selected position for the hour listener's next rebuild.
                min = Integer.parseInt(item);
                minindex = selectedIndex;

                // Same rules as the hour listener, using the new min and the last hour; hour 0
                // with min 30 gives 30.
                timeNum = hour*60+min;

                if(timeNum>0 && parkStr.length() == 6){

                    pay.setEnabled(true);
                    pay.getBackground().setAlpha(255);

                }else{
                    pay.setEnabled(false);
                    pay.getBackground().setAlpha(125);

                }

                if(type == TYPE_ADDTIME){
                    if(timeNum != 0) {
                        buytimeview.setVisibility(View.VISIBLE);
                        ordertime.setText(showParkTime(((float) timeNum) / 60));
                    }else
                        buytimeview.setVisibility(View.GONE);
                }

                // Re-quotes with the same type-to-mode mapping as the hour wheel.
                if(timeNum>0 && parkStr.length() == 6){

                    if(type == TYPE_PARK || type == TYPE_BOTH){
                        requestGetParkPrice(timeNum,parkStr,false,"");
                    }else if(type == TYPE_ADDTIME){

                        requestGetParkPrice(timeNum,parkStr,true,"");
                    }else if(type == TYPE_RENEW){

                        requestGetParkPrice(timeNum,parkStr,false,ordercode);
                    }
                }else{
                    payment.setText("应付停车费：0.00元");
                }
            }
        });

        // pretxt and aftertxt act as two tabs: each shows its own panel, hides the other and swaps
        // the highlight colours.
        pretxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.setVisibility(View.VISIBLE);
                afterview.setVisibility(View.GONE);

                pretxt.setTextColor(getResources().getColor(R.color.white));
                pretxt.setBackgroundColor(getResources().getColor(R.color.pre_text));

                aftertxt.setTextColor(getResources().getColor(R.color.title_bg));
                aftertxt.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        aftertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.setVisibility(View.GONE);
                afterview.setVisibility(View.VISIBLE);

                aftertxt.setTextColor(getResources().getColor(R.color.white));
                aftertxt.setBackgroundColor(getResources().getColor(R.color.pre_text));

                pretxt.setTextColor(getResources().getColor(R.color.title_bg));
                pretxt.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // Tapping the plate row opens the plate picker.
        after_carnoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarselDialog();
            }
        });

        // Pay needs a price reply first. With one, a price above the balance offers a recharge;
        // otherwise the password dialog collects the six digits that send the request.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(resParkPrice!=null){

                    // A price of 12.0 against an account of 10.0 offers a recharge; an equal
                    // amount goes on to the password dialog.
                    if(resParkPrice.Data.data.price > account){      //提示充值
                        showbothremindDialog("您的余额不足,是否立即充值","立即充值","以后再说");
                    }else{
                        showpaypwdDialog();
                    }


                }else{
                    toast("请选择购买时长");
                }
            }
        });

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =  new Intent(context,NextpayRuleActivity.class);
                pushActivity(i);
            }
        });

        after_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The after-parking request needs a plate label. Confirm is enabled only after a
                // six-digit code has passed a status check.
                if(TextUtils.isEmpty(aftercarno.getText().toString().trim())){
                    toast("请选择车牌");
                }else{

                    requestParkLastApply();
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

                // Changes the back icon's alpha on each touch action; returning false lets the
                // click listener still run.
                ImageUtility.setImageAlpha(back,motionEvent.getAction());
                return false;
            }
        });


    }


    /**
     * Builds the booked next-day window text for TYPE_ADDTIME from a duration in hours. The window
     * always starts at 7:30, dated today before 7:30 and tomorrow from 7:30 on. It ends 7:30 plus
     * the hours, and any end whose whole hour exceeds 18 is shown as 18:00.
     */
    private String showParkTime(float time){
        String str = "";
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);//时
        int mMinute = c.get(Calendar.MINUTE);//分

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");

        // 6:59 and 7:29 count as today; 7:30 and 14:00 count as tomorrow.
        if(mHour>=7 && (mHour != 7 || mMinute>=30)){
            c.add(Calendar.DAY_OF_YEAR, 1);
            str = formatter.format(c.getTime());
            str += "(明日)  7:30-";
        }else{
            Date curDate = new Date(System.currentTimeMillis());
            String timestamp = formatter.format(curDate);
            str = timestamp + "(今日)" + "  7:30-";
        }

        // 90 minutes gives time 1.5 and f 9.0, printed 9:00. 60 minutes gives f 8.5, printed 8:30,
        // and 12 hours gives f 19.5, printed 18:00. Any fractional part prints as :30.
        float f = 7.5f + time;

        if(((int)f)>18){
            str+= 18+":00";
        }else{
            if(f%1==0){
                str+= ((int)f)+":00";
            }else{
                str+= ((int)f)+":30";
            }
        }

        return str;
    }

    /**
     * Payment password dialog showing resParkPrice's price. The pay listener opens it only when
     * resParkPrice is set.
     */
    private void showpaypwdDialog() {

        paypwdDialog = new AlertDialog.Builder(context).create();
        // show() comes first because the custom layout is then set on the live window. Set before
        // show, it would be replaced when the dialog builds its own content.
        paypwdDialog.show();
        paypwdDialog.setCanceledOnTouchOutside(false);

        Window window = paypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_paypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        // Placed a seventh of the screen height down from the top.
        lp.y = BotongparkApplacation.getHEIGHT() / 7;
        window.setAttributes(lp);

        // Clearing these flags lets the dialog window take focus and the soft keyboard for the
        // password boxes.
        paypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        paypwdDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final ImageView del = (ImageView) window.findViewById(R.id.dialog_paypwd_del);
        final TextView content = (TextView) window.findViewById(R.id.dialog_paypwd_content);
        TextView price = (TextView) window.findViewById(R.id.dialog_paypwd_price);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_paypwd_group_editText);

        price.setText("￥"+ MathsUtil.formatMoneyData(resParkPrice.Data.data.price+""));

        // Focus and the keyboard are requested after a 100 ms delay, not while the dialog is still
        // being set up.
        pwd.getEditView().postDelayed(new Runnable() {
            @Override
            public void run() {

                pwd.getEditView().setFocusable(true);
                pwd.getEditView().setFocusableInTouchMode(true);
                pwd.getEditView().requestFocus();

                InputMethodManager inputManager = (InputMethodManager) pwd.getEditView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd.getEditView(), 0);
            }
        },100);

        pwd.setinputtype(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwd.setheight(CommonUtility.dip2px(36));
        pwd.settextsize(20);
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                // On six digits it hides the keyboard, drops the dialog reference, then sends the
                // request for the current type. TYPE_AFTER has no branch here.
                if (str.length() == 6) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

                    if (paypwdDialog != null) {
                        paypwdDialog.dismiss();
                        paypwdDialog = null;
                    }

                    if(type == TYPE_PARK || type == TYPE_BOTH){
                        requestPark(parkStr,str);
                    }else if(type == TYPE_ADDTIME){
                        requestParkOrder(parkStr,str);
                    }else if(type == TYPE_RENEW){
                       requestRenew(parkStr,str);
                    }

                }

            }
        });

        // Closing only dismisses; nothing is sent.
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
     * Two-entry set-password dialog, placed a sixth of the screen height down from the top. It
     * uses the same show-then-setContentView and keyboard steps as the payment dialog.
     */
    private void showsetpwddialog() {

        setpaypwdDialog = new AlertDialog.Builder(context).create();
        setpaypwdDialog.show();
        setpaypwdDialog.setCanceledOnTouchOutside(false);

        Window window = setpaypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_setpaypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        lp.y = BotongparkApplacation.getHEIGHT() / 6;
        window.setAttributes(lp);

        setpaypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setpaypwdDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final ImageView del = (ImageView) window.findViewById(R.id.dialog_setpaypwd_del);
        final TextView content = (TextView) window.findViewById(R.id.dialog_setpaypwd_content);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_setpaypwd_group_editText);

        pwd.getEditView().postDelayed(new Runnable() {
            @Override
            public void run() {

                pwd.getEditView().setFocusable(true);
                pwd.getEditView().setFocusableInTouchMode(true);
                pwd.getEditView().requestFocus();

                InputMethodManager inputManager = (InputMethodManager) pwd.getEditView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd.getEditView(), 0);
            }
        },100);

        pwd.setinputtype(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwd.setheight(CommonUtility.dip2px(36));
        pwd.settextsize(20);
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {

                if(str.length() ==6){

                    // The first six digits go to pwdStr1 and the boxes clear for the repeat; the
                    // second entry goes to pwdStr2.
                    if (pwdStr1.equals("")) {
                        pwdStr1 = str;
                        content.setText("请再次输入支付密码");
                        pwd.cleartextStr();
                    } else if (pwdStr2.equals("")) {
                        pwdStr2 = str;

                        // requestsetpaypwd runs before the strings are cleared because it reads
                        // pwdStr2 while building its request.
                        if (pwdStr1.equals(pwdStr2)) {
                            requestsetpaypwd();
                            setpaypwdDialog.dismiss();
                            setpaypwdDialog = null;
                            pwdStr1 = "";
                            pwdStr2 = "";
                        } else {
                            // A mismatch discards both entries and restarts from the first prompt.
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

                if (setpaypwdDialog != null) {
                    setpaypwdDialog.dismiss();

                    setpaypwdDialog = null;
                }
                // Closing also clears any half-entered password, so the next dialog starts from
                // the first entry.
                pwdStr1 = "";
                pwdStr2 = "";
            }
        });

    }

    /**
     * Appends minute labels for minUnit to minute_list without clearing it. A unit of 30 gives 00
     * and 30, 0 or 60 gives 00, and any other unit steps from 0 to below 60, so 10 gives 00 to 50.
     */
    private void setMinute_wheel(){
        if(UserInfo.sharedUserInfo().minUnit == 30) {
            for (int i = 0; i <= 30; i+=30) {
                if (i<10){
                    minute_list.add("0"+i);
                }else{
                    minute_list.add(i+"");
                }
            }
        }else if(UserInfo.sharedUserInfo().minUnit == 0 || UserInfo.sharedUserInfo().minUnit == 60){
            minute_list.add("00");
        }else {
            for (int i = 0; i < 60; i+=UserInfo.sharedUserInfo().minUnit) {
                if (i<10){
                    minute_list.add("0"+i);
                }else{
                    minute_list.add(i+"");
                }
            }
        }
    }

    /**
     * Recharge prompt. It is built only when no prompt is held, and every dismiss path nulls the
     * field so the next call can build a new one.
     */
    private void showbothremindDialog(String content, String sureText, String cancelText){

        if(bothRemindDialog == null){

            bothRemindDialog = new BothRemindDialog(context);
            // Any key event dismisses the prompt; returning false leaves the key for normal
            // handling.
            bothRemindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    bothRemindDialog.dismiss();
                    bothRemindDialog = null;
                    return false;
                }
            });
            bothRemindDialog.setCanceledOnTouchOutside(false);

            Window window = bothRemindDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            // A quarter of the screen height down from the top.
            lp.y = BotongparkApplacation.getHEIGHT()/4;

            window.setAttributes(lp);

            bothRemindDialog.show();

            TextView tx_content = (TextView) bothRemindDialog.findViewById(R.id.dialog_bothremind_content);
            TextView forget = (TextView) bothRemindDialog.findViewById(R.id.dialog_bothremind_forget);
            TextView retry = (TextView) bothRemindDialog.findViewById(R.id.dialog_bothremind_retry);

            tx_content.setText(content);
            forget.setText(sureText);
            retry.setText(cancelText);

            // forget carries sureText and opens RechargeMoneyActivity; retry carries cancelText
            // and only closes.
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(bothRemindDialog!=null){
                        bothRemindDialog.dismiss();
                        bothRemindDialog = null;
                    }

                    Intent i = new Intent(context,RechargeMoneyActivity.class);
                    pushActivity(i);
                }
            });

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(bothRemindDialog!=null){
                        bothRemindDialog.dismiss();
                        bothRemindDialog = null;
                    }

                }
            });
        }
    }

    /**
     * Sends the confirmed password, pwdStr2 passed through CommonUtility.md5, with the city code.
     * A non-zero RetCode shows the server message. Success sets PayPswState to 2, so onCreate no
     * longer opens the set dialog.
     */
    private void requestsetpaypwd() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("PayPsw", CommonUtility.md5(pwdStr2));
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with whatever keys were
            // added.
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
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Users/SetPayPassword", new ResBase(), params, null);
    }

    /**
     * Pays for parking with the six-digit password. time is timeNum minutes, and PayPrice is the
     * quoted resParkPrice price as text.
     */
    private void requestPark(String berthcode,String paypwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", berthcode);
            params.put("ApplyMethod", "1");

            // A missing plate is sent as an empty string.
            if (UserInfo.sharedUserInfo().PlateNumber != null){
                params.put("PlateNumber", UserInfo.sharedUserInfo().PlateNumber);
            }else{
                params.put("PlateNumber", "");
            }

            params.put("paypwd", CommonUtility.md5(paypwd));
            params.put("time", timeNum);
            params.put("PayPrice",resParkPrice.Data.data.price+"");
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                ResPark res = (ResPark) response;

                // Status "0" shows the server's message and the screen stays. Any other status
                // opens PaySuccessActivity with the charged price, the duration and type 0, then
                // closes this screen.
                if(res.Data.status.equals("0")){
                    toast(res.Data.msg);
                    return;
                }

                Intent i = new Intent(context,PaySuccessActivity.class);
                i.putExtra("money",res.Data.data.price);
                i.putExtra("timelong",timeNum);
                i.putExtra("type",0);
                pushActivity(i);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/ParkApply", new ResPark(), params, context);
    }

    /**
     * Works like requestPark for TYPE_RENEW, but posts to the renewal endpoint with ordercode and
     * without a plate or apply method. Success leads to the same PaySuccessActivity screen.
     */
    private void requestRenew(String berthcode,String paypwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", berthcode);
            params.put("paypwd", CommonUtility.md5(paypwd));
            params.put("time", timeNum);
            params.put("ordercode",ordercode);
            params.put("citycode", Constants.citycode);
            params.put("PayPrice",resParkPrice.Data.data.price+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                ResPark res = (ResPark) response;;

                if(res.Data.status.equals("0")){
                    toast(res.Data.msg);
                    return;
                }

                Intent i = new Intent(context,PaySuccessActivity.class);
                i.putExtra("money",res.Data.data.price);
                i.putExtra("timelong",timeNum);
                i.putExtra("type",0);
                pushActivity(i);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/RenewApply", new ResPark(), params, context);
    }

    /**
     * Books next-day time for TYPE_ADDTIME. Success switches the finish style to FINISH_NONE, sets
     * UserInfo.isParkOrder, opens AddtimeSuccessActivity and closes. A failed call leaves the
     * screen as it is, with no message.
     */
    private void requestParkOrder(String berthcode,String paypwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", berthcode);
            params.put("paypwd", CommonUtility.md5(paypwd));
            params.put("time", timeNum);
            params.put("PayPrice",resParkPrice.Data.data.price+"");
            params.put("citycode",Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                ResPark res = (ResPark) response;

                if(res.Data.status.equals("0")){
                    toast(res.Data.msg);
                    return;
                }

                setFinishStyle(FinishStyle.FINISH_NONE);
                Intent i = new Intent(context,AddtimeSuccessActivity.class);
                UserInfo.sharedUserInfo().isParkOrder = true;

                pushActivity(i);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
            }
        }, "https://203.0.113.1:7020/api/Transaction/BespeakApply", new ResPark(), params, context);
    }

    /**
     * Checks a berth code. The type parameter hides the field of the same name, so the callback
     * branches on the caller's mode (TYPE_AFTER or TYPE_PARK), not the screen's.
     */
    private void requestberthstatus(String berthcode,final int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", berthcode);
            params.put("citycode", Constants.citycode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // The keyboard is hidden first, whatever the status.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

                ResBerthState res = (ResBerthState) response;

                // Status "0" shows the server message and "1" proceeds; any other value changes
                // nothing.
                if(res.Data.status.equals("0")){
                    toast(res.Data.msg);
                }else if(res.Data.status.equals("1")){

                    // In the after-parking panel, confirm is enabled and the info view is filled.
                    // It shows the charging hours, the free minutes, and the first and second
                    // rates with their unit minutes.
                    if(type == TYPE_AFTER) {
                        after_sure.setEnabled(true);
                        after_sure.getBackground().setAlpha(255);

                        berth_empty.setVisibility(View.GONE);
                        berth_info.setVisibility(View.VISIBLE);

                        payduration.setText(res.Data.data.dayStartTime+"-"+res.Data.data.dayEndTime);

                        freetimelong.setText(res.Data.data.freeDuration + "分钟以内");
                        firstduration.setText(res.Data.data.freeDuration + "分钟至1小时");
                        firstcharge.setText(res.Data.data.firstRatePrice+"元每"+res.Data.data.fisrtRateUnit+"分钟");
                        secondcharge.setText(res.Data.data.secondRatePrice+"元每"+res.Data.data.secondRateUnit+"分钟");

                    }else {

                        // Other callers re-quote with the current timeNum and parkStr, which may
                        // still be 0 minutes if no wheel has been turned.
                        requestGetParkPrice(timeNum,parkStr,false,ordercode);
                    }

                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/BerthStatus", new ResBerthState(), params,null);
    }

    /**
     * Quotes a fee for parktimes minutes on berthcode. stype is "bespeak" only for next-day
     * booking, and ordercode is always sent, even when empty.
     */
    private void requestGetParkPrice(int parktimes,String berthcode,Boolean isbespeak,String ordercode) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            if(isbespeak)
                params.put("stype","bespeak");
            params.put("ordercode", ordercode);

            params.put("parktimes", parktimes);
            params.put("berthcode", berthcode);

            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                // The reply is kept for the pay check and the payment requests; the fee is shown
                // formatted by MathsUtil.formatMoneyData.
                resParkPrice = (ResParkPrice) response;
                payment.setText("应付停车费："+ MathsUtil.formatMoneyData(resParkPrice.Data.data.price+""
                )+"元");
            }

            @Override
            public void onFailure(String responseString) {
                // Clearing the quote makes the pay button ask for a duration instead of charging a
                // stale price.
                resParkPrice = null;
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/GetParkPrice", new ResParkPrice(), params,context);
    }

    /**
     * Fetches the balance and stores it both in UserInfo and in account for the pay check.
     * Failures are ignored, so account keeps its last value.
     */
    private void getbalance(){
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

                account = resAccount.Data.Amount;

                balance.setText("账户余额："+ MathsUtil.formatMoneyData(""+account)+"元");

            }

            @Override
            public void onFailure(String responseString) {
            }
        }, "https://203.0.113.1:7020/api/Accounts/Amount", new ResAccount(), params,null);
    }

    /**
     * Registers the after-parking use of berth parkStr_after for the chosen plate, which is sent
     * as both PlateNumber and PlateName.
     */
    private void requestParkLastApply(){
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("berthcode", parkStr_after);
            params.put("CityCode", Constants.citycode);
            params.put("ApplyMethod", "1");
            params.put("PlateNumber", str_carno);
            params.put("PlateName", str_carno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                ResLoadBase res = (ResLoadBase) response;

                // Status "0" shows the message. Otherwise a progress dialog appears, and after
                // 3000 ms the DELAY message leads to the success screen.
                if(res.Data.status.equals("0")){
                    toast(res.Data.msg);
                }else{
                    showprogress(context);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(DELAY);
                        }
                    },3000);
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.1:7020/api/Transaction/ParkLastApply", new ResLoadBase(), params, context);
    }

    /**
     * Creates a new progress dialog on every call; dismissprogress closes whichever one is stored
     * and clears the field.
     */
    public void showprogress(Context context) {
        progressDialogBar = ProgressDialogBar.createDialog(context);
        progressDialogBar.show();
    }


    public void dismissprogress(){
        if(progressDialogBar != null)
            progressDialogBar.dismiss();
        progressDialogBar = null;
    }

    /**
     * Bottom sheet of saved plates at full screen width, built anew each time; tapping outside
     * closes it.
     */
    private void showCarselDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_carnosel);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = BotongparkApplacation.getWIDTH();
        window.setAttributes(params);

        View del = window.findViewById(R.id.dialog_carnosel_del);
        carlist = (ListView) window.findViewById(R.id.dialog_carnosel_carlist);
        Button addcar = (Button) window.findViewById(R.id.dialog_carnosel_add);
        nocar = (TextView) window.findViewById(R.id.dialog_carnosel_nocar);

        carlist.setAdapter(adapter);
        ButtonUtility.setButtonFocusChanged(addcar);

        // An empty list shows the no-car text instead. With five or more plates the add button is
        // hidden but keeps its space.
        if(MainActivity.resCarno.Data.Items.size() == 0){
            nocar.setVisibility(View.VISIBLE);
            carlist.setVisibility(View.GONE);

        }else{
            nocar.setVisibility(View.GONE);
            carlist.setVisibility(View.VISIBLE);

            if(MainActivity.resCarno.Data.Items.size() >= 5){
                addcar.setVisibility(View.INVISIBLE);
            }else{
                addcar.setVisibility(View.VISIBLE);
            }

        }

        carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(dialog != null)
                    dialog.dismiss();

                // The picked plate becomes str_carno and the after-panel label that after_sure
                // checks.
                str_carno = (String) adapter.getItem(position);

                aftercarno.setText(str_carno);

            }

        });

        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context,CreatePlateActivity.class);
                // Adding a plate opens CreatePlateActivity for a result, and onActivityResult adds
                // the returned plate.
                startActivityForResult(i,REQUEST_ADDCAR);

                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dialog!=null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * On RESULT_OK for REQUEST_ADDCAR, the plate from the "carno" extra is appended to the shared
     * MainActivity list. A new adapter then replaces the old one, and the list is shown if it was
     * hidden; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADDCAR) {
                String carno = data.getStringExtra("carno");

                CarnoInfo carnoInfo = new CarnoInfo();
                carnoInfo.CarNo = carno;
                MainActivity.resCarno.Data.Items.add(carnoInfo);

                adapter = new CarnolistAdapter(context,MainActivity.resCarno.Data.Items);

                carlist.setAdapter(adapter);
                if(carlist.getVisibility()!=View.VISIBLE){
                    carlist.setVisibility(View.VISIBLE);
                    nocar.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Handler bound to the looper of the thread that builds the activity. It handles only DELAY:
     * it closes the progress dialog, opens PaySuccessActivity with type 6 and finishes this
     * screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY:
                    dismissprogress();
                    Intent i = new Intent(context,PaySuccessActivity.class);
                    i.putExtra("type",6);
                    pushActivity(i);
                    finish();
                    break;
            }
        }
    };
}
