/*
 * Shows the user's current parking order, either a roadside berth order or a parking-lot order,
 * and lets the user switch between them with two tabs. While the screen is resumed, a Timer posts
 * message 66 to the main-thread handler every 30 seconds, and the handler re-requests whichever
 * order kind `ordertype` selects. Each response fills the views, decides which buttons are
 * enabled, and starts or stops TimeService or TimeService2 with a second count. A receiver
 * registered in onCreate takes second counts from broadcasts and writes them into the hour, minute
 * and second fields through parsetime. Ending a roadside order posts the end request and then
 * polls the arrears check (message 77) once a second. A 30-second fallback (message 88) stops that
 * polling unless `hasfinished` has been set.
 */
package com.prirazo.lxpark.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.ResFinishOrder;
import com.prirazo.lxpark.bean.ResHavaArrear;
import com.prirazo.lxpark.bean.ResLoadBase;
import com.prirazo.lxpark.bean.ResLoadOrder;
import com.prirazo.lxpark.bean.ResParkOrder;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.service.TimeService;
import com.prirazo.lxpark.service.TimeService2;
import com.prirazo.lxpark.ui.widget.PayDialog;
import com.prirazo.lxpark.ui.widget.ProgressDialogBar;
import com.prirazo.lxpark.ui.widget.PromatDialog;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前订单界面
 */

public class OrderNewActivity extends BaseActivity {
    @Bind(R.id.ordernew_back)
    ImageView       back;
    @Bind(R.id.ordernew_backview)
    View            backview;
    /**
     * Tab header for the roadside order. Clicking it sets ordertype to ROAD and styles itself as
     * the selected tab.
     */
    @Bind(R.id.ordernew_inorder)
    TextView        inorder;
    /**
     * Tab header for the parking-lot order. Clicking it sets ordertype to PARK, and onCreate gives
     * it the same styling when a plate number arrives in the intent.
     */
    @Bind(R.id.ordernew_outorder)
    TextView        outorder;
    /**
     * Container for the roadside order. requestLoadOrder shows it when RetCode is 0, and hides it
     * when RetCode is 4 or the request fails.
     */
    @Bind(R.id.ordernew_roadside)
    View            roadside;
    /**
     * Container for the parking-lot order. requestParkOrder toggles it the same way, and the
     * roadside tab hides it before loading.
     */
    @Bind(R.id.ordernew_park)
    View            park;
    /**
     * Placeholder shown in place of either container when there is no order or the request failed.
     */
    @Bind(R.id.ordernew_empty)
    View            empty;

    /**
     * Detail block used when OrderType is 2. OrderType 3 hides it and shows inorder_pdaview
     * instead.
     */
    @Bind(R.id.ordernew_inorder_view)
    View     inorder_view;
    @Bind(R.id.ordernew_inorder_pdaview)
    View     inorder_pdaview;
    @Bind(R.id.ordernew_inorder_parkload)
    TextView inorder_parkload;
    /**
     * parsetime with type 2 writes these three countdown fields, each as two digits.
     */
    @Bind(R.id.ordernew_inorder_hour)
    TextView inorder_hour;
    @Bind(R.id.ordernew_inorder_min)
    TextView inorder_min;
    @Bind(R.id.ordernew_inorder_sec)
    TextView inorder_sec;
    @Bind(R.id.ordernew_inorder_parkstate)
    TextView inorder_parkstate;
    @Bind(R.id.ordernew_inorder_berthcode)
    TextView inorder_berthcode;
    @Bind(R.id.ordernew_inorder_starttime)
    TextView inorder_starttime;

    /**
     * Label and amount pair. OrderType 1 shows ApplyPrice here and OrderType 2 shows ActualPrice,
     * with a currency suffix added by the caller.
     */
    @Bind(R.id.ordernew_inorder_pricetype)
    TextView inorder_pricetype;
    @Bind(R.id.ordernew_inorder_price)
    TextView inorder_price;

    /**
     * Filled only for OrderType 3, with the berth, the time part of the start time, the amount
     * already paid and the amount still due.
     */
    @Bind(R.id.ordernew_inorderpda_berthcode)
    TextView pda_berthcode;
    @Bind(R.id.ordernew_inorderpda_starttime)
    TextView pda_starttime;
    @Bind(R.id.ordernew_inorderpda_payedprice)
    TextView pda_payedprice;
    @Bind(R.id.ordernew_inorderpda_payprice)
    TextView pda_payprice;

    /**
     * OrderType 2 and 3 show afterview and hide preview. OrderType 1 does the reverse, and hides
     * prebtnview once RemainTime is no longer positive.
     */
    @Bind(R.id.ordernew_inorder_afterview)
    View   inorder_afterview;
    @Bind(R.id.ordernew_inorder_preview)
    View   inorder_preview;
    @Bind(R.id.ordernew_inorder_prebtnview)
    View   inorder_prebtnview;
    /**
     * Enabled only when ActualPrice is above zero. What its click does depends on OrderType and
     * orderstatus of the latest roadside response.
     */
    @Bind(R.id.ordernew_inorder_btnout)
    Button inorder_btnout;
    @Bind(R.id.ordernew_inorder_remind)
    TextView inorder_remind;
    /**
     * Renew and add-time actions. requestLoadOrder hides add-time when the user's IsBespeak flag
     * equals 1.
     */
    @Bind(R.id.ordernew_inorder_renew)
    Button   inorder_renew;
    @Bind(R.id.ordernew_inorder_addtime)
    Button   inorder_addtime;
    /**
     * Opens the time picker, so the user can report a leave time for an order the system has not
     * ended.
     */
    @Bind(R.id.ordernew_inorder_abnormal)
    View     inorder_abnormal;

    /**
     * Parking-lot fields filled by requestParkOrder. The hour, minute and second fields below are
     * written by parsetime with type 4.
     */
    @Bind(R.id.ordernew_outorder_parkname)
    TextView outorder_parkname;
    @Bind(R.id.ordernew_outorder_hour)
    TextView outorder_hour;
    @Bind(R.id.ordernew_outorder_min)
    TextView outorder_min;
    @Bind(R.id.ordernew_outorder_sec)
    TextView outorder_sec;
    @Bind(R.id.ordernew_outorder_carno)
    TextView outorder_carno;
    @Bind(R.id.ordernew_outorder_entertime)
    TextView outorder_entertime;
    @Bind(R.id.ordernew_outorder_price)
    TextView outorder_price;
    /**
     * Enabled only when the lot response's Charge is above zero.
     */
    @Bind(R.id.ordernew_outorder_btnpay)
    Button   outorder_btnpay;

    /**
     * The two values ordertype can take. Message 66 in the handler reads ordertype to decide which
     * order request to repeat.
     */
    private static final int ROAD    = 1;
    private static final int PARK    = 2;
    private              int ordertype = ROAD;

    /**
     * Each dialog field is null whenever that dialog is not showing. The show methods build a
     * dialog only when the field is null, so calling again while it is open does nothing.
     */
    private       PayDialog    payDialog      = null;
    private       PromatDialog promatDialog   = null;
    /**
     * Static so that the static showprogress and dismissprogress can reach it. The progress bar
     * opened before the roadside end request stays up through the arrears polling.
     */
    public static ProgressDialogBar progressDialogBar;
    private       Context       context        = null;
    private       TimePickerView   pvTime;

    /**
     * Seconds taken from the roadside response. It goes to TimeService while the order runs, and
     * is rendered directly once orderstatus is 3.
     */
    private int RemainTime;//订单剩余停车时间
    /**
     * The server sends ParkingTime in minutes, and this field holds it converted to seconds for
     * TimeService2.
     */
    private int ParkingTime;//停车场已停车时间（秒）
    /**
     * Plate from the launching intent. When it is non-null, the screen opens on the lot tab and
     * this plate overrides the user's selected plate in the lot request.
     */
    private String PlateNumber;
    /**
     * Sent as Type in the roadside request. onCreate overwrites the initial 2 with the intent
     * extra, which falls back to 0 when the extra is absent.
     */
    private int Type=2;
    /**
     * Last type-2 time rendered as HH:MM:SS, passed on as parktimelong when arrears must be paid.
     * It is only updated when the count is positive.
     */
    private String str_parktimelong;
       /**
        * Latest responses from the order and arrears requests. Click handlers and later requests
        * read their Data without a null check, so those paths rely on a successful response having
        * been stored.
        */
       private ResLoadOrder resLoadOrder;
    private ResParkOrder resParkOrder;
    private ResHavaArrear resHavaArrear;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private TimerReceive timerReceive = null;
    /**
     * The 30-second refresh timer, where null means it is not running. Each place that creates it
     * first checks for null, so at most one runs through this field.
     */
    private Timer        order_timer  = null;
    /**
     * Drives the arrears polling at one check per second after a 3-second delay. Cancelled when
     * the check reports finished, reports an error, fails, or when the 30-second fallback fires.
     */
    private Timer        havaorder_timer  = null;
    /**
     * Set to true by the arrears check once it reports the order as finished. The delayed fallback
     * reads it to decide whether to report a timeout.
     */
    private boolean hasfinished=false;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * This lets the background TimerTask threads reach the views only through these messages.
     */
    private Handler  handler      = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 66 is the periodic refresh. From here, requestParkOrder gets a null context,
            // while the tab and the plate paths pass the activity.
            if(msg.what==66) {
                if (ordertype == ROAD)
                    requestLoadOrder();
                else if (ordertype == PARK)
                    requestParkOrder(null);
            }else if(msg.what==77) {
                    // Message 77 is one arrears poll, sent once a second by havaorder_timer.
                    requestOrderHaveArrears();
            }else if(msg.what==88){
                // Message 88 is the 30-second fallback when the order was not confirmed as
                // finished. It stops polling, closes the progress bar and asks the user to retry.
                if(havaorder_timer!=null){
                    havaorder_timer.cancel();
                    havaorder_timer=null;
                }
                dismissprogress();
                toast("订单未正常结束，请重试");
            }
        }
    };
    /**
     * Order matters here: the layout is inflated before binding, and initViews runs before the
     * PlateNumber branch restyles the tabs. No request starts here, because the first load comes
     * from onResume's timer, which fires with zero delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentorder_new);
        ButterKnife.bind(this);
        context = this;
        // The receiver only reacts to the single action added to this filter, and that action is
        // checked again in onReceive.
        timerReceive = new TimerReceive();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.zbtpark.parkingpay.times.acition");
        registerReceiver(timerReceive, ifilter);
        PlateNumber=getIntent().getStringExtra("PlateNumber");
        Type=getIntent().getIntExtra("Type",0);
        initViews();
        // A plate in the intent puts the screen into lot mode. This applies the same tab styling
        // as the lot tab's click listener, without its plate-list lookup.
        if(PlateNumber!=null){
            ordertype=PARK;
            inorder.setBackgroundResource(R.drawable.left_transparent_shape);
            outorder.setBackgroundResource(R.drawable.right_white_shape);
            inorder.setTextColor(getResources().getColor(R.color.white));
            outorder.setTextColor(getResources().getColor(R.color.title_bg));
            roadside.setVisibility(View.GONE);
        }
    }

    /**
     * The first run has zero delay, so each resume loads the current order at once and then every
     * 30 seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(order_timer==null){
            order_timer=new Timer();
            order_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                   handler.sendEmptyMessage(66);
                }
            },0,30000);
        }
    }

    /**
     * Stops the periodic refresh while the screen is not in front. onResume starts a new timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(order_timer!=null){
            order_timer.cancel();
            order_timer=null;
        }
    }

    /**
     * Releases the receiver, both timer services and both Timers. A Timer thread left running
     * would keep posting to the handler after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timerReceive!=null)
            unregisterReceiver(timerReceive);
        stopService(new Intent(context, TimeService.class));
        stopService(new Intent(context, TimeService2.class));
        if(order_timer!=null){
            order_timer.cancel();
            order_timer=null;
        }
        if(havaorder_timer!=null){
            havaorder_timer.cancel();
            havaorder_timer=null;
        }
    }

    /**
     * Wires every click action. The action buttons read resLoadOrder or resParkOrder as they are
     * when clicked, so they act on the most recent response.
     */
    private void initViews() {
        ButtonUtility.setButtonFocusChanged(inorder_btnout);
        ButtonUtility.setButtonFocusChanged(outorder_btnpay);
        ButtonUtility.setButtonFocusChanged(inorder_renew);
        ButtonUtility.setButtonFocusChanged(inorder_addtime);
        // Switches to the roadside view and loads at once instead of waiting for the next
        // 30-second tick. The roadside container becomes visible only if the response has RetCode
        // 0.
        inorder.setOnClickListener((v-> {
            ordertype=ROAD;
            inorder.setBackgroundResource(R.drawable.left_white_shape);
            outorder.setBackgroundResource(R.drawable.right_transparent_shape);
            inorder.setTextColor(getResources().getColor(R.color.title_bg));
            outorder.setTextColor(getResources().getColor(R.color.white));
            park.setVisibility(View.GONE);
                requestLoadOrder();
        }));

        // Switches to the lot view. With no cached plate list, it fetches one. With an empty list,
        // it opens CreatePlateActivity under request code 96, and onActivityResult picks up from
        // there. Otherwise it loads the lot order directly.
        outorder.setOnClickListener((v-> {
            ordertype=PARK;
            inorder.setBackgroundResource(R.drawable.left_transparent_shape);
            outorder.setBackgroundResource(R.drawable.right_white_shape);
            inorder.setTextColor(getResources().getColor(R.color.white));
            outorder.setTextColor(getResources().getColor(R.color.title_bg));
            roadside.setVisibility(View.GONE);
            if(MainActivity.resCarno==null){
                requestcarnoinfo();
            }else{
                if (MainActivity.resCarno.Data.Items.size()==0){
                    Intent i1 = new Intent(context, CreatePlateActivity.class);
                    startActivityForResult(i1, 96);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(MainActivity.resCarno.Data.Items.size()>0){
                    requestParkOrder(context);
                }
            }
        }));

        // The type array enables year, month, day, hour and minute but not seconds, so the chosen
        // time is formatted to yyyy-MM-dd HH:mm:ss with the seconds part at 00 and sent to
        // requestFinishorder.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                requestFinishorder(context, CommonUtility.longDateToStr(date.getTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setContentSize(16)
                .setTitleSize(12)
                .setTitleText("异常情况：车辆已离场，订单未结束\n请选择离开时间")
                .setTitleColor(Color.RED).build();

        //续期
        inorder_renew.setOnClickListener((v-> {
            // Hands the berth code and bargain order code of the latest roadside order to
            // BerthPayActivity in renew mode, then closes this screen.
            setFinishStyle(FinishStyle.FINISH_NONE);
            Intent i = new Intent(context, BerthPayActivity.class);
            i.putExtra("type", BerthPayActivity.TYPE_RENEW);
            i.putExtra("BerthCode",resLoadOrder.Data.BerthCode);
            i.putExtra("ordercode",resLoadOrder.Data.BargainOrderCode);
            pushActivity(i);
            finish();
        }));

        //续时
        inorder_addtime.setOnClickListener((v-> {
            // Goes to BerthPayActivity in add-time mode unless the shared user info marks the
            // order as a park order, in which case it goes to AddtimeSuccessActivity. Either way
            // this screen closes.
            setFinishStyle(FinishStyle.FINISH_NONE);
            if(!UserInfo.sharedUserInfo().isParkOrder){
                Intent i = new Intent(context, BerthPayActivity.class);
                i.putExtra("type", BerthPayActivity.TYPE_ADDTIME);
                pushActivity(i);
            }else{
                Intent i = new Intent(context, AddtimeSuccessActivity.class);
                pushActivity(i);
            }
           finish();
        }));

        //付费
        outorder_btnpay.setOnClickListener((v-> {
          // Charge is in cents and is divided by 100.0 before being passed as text; for example,
          // 350 becomes "3.5". applytype is 2 here, while the roadside arrears path sends 1.
          Intent i=new Intent(context, AfterOrderpayActivity.class);
            i.putExtra("ordercode",resParkOrder.Data.ParkOrderNo);
            i.putExtra("parkprice",resParkOrder.Data.Charge/100.0+"");
        i.putExtra("timelong",resParkOrder.Data.ParkingTime);
            i.putExtra("parktime",resParkOrder.Data.StartTime);
            i.putExtra("parkname",resParkOrder.Data.ParkName);
            i.putExtra("carno",resParkOrder.Data.CarNo);
            i.putExtra("parkcode",resParkOrder.Data.ParkCode);
            i.putExtra("applytype",2);
            i.putExtra("SessionId",resParkOrder.Data.SessionId);
            pushActivity(i);
        }));

        //驶离
        inorder_btnout.setOnClickListener((v-> {
             // OrderType 2 with orderstatus 1 asks for confirmation before ending the order. With
             // orderstatus 3, the order is already ended, so the click only restarts the arrears
             // polling. OrderType 3 goes straight to PayModeActivity with type 8 and the actual
             // price. Any other OrderType does nothing.
             if(resLoadOrder.Data.OrderType==2){
                if(resLoadOrder.Data.orderstatus==1){
                    showpayDialog("确定结束此次停车？");
                }else if (resLoadOrder.Data.orderstatus==3){
                    // The null check keeps a second click from adding another polling timer. The
                    // first poll comes after 3000 ms and then one every 1000 ms.
                    if (havaorder_timer==null) {
                        havaorder_timer = new Timer();
                    havaorder_timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(77);
                        }
                    }, 3000,1000);
                }
                    // Every click schedules its own 30-second fallback. When it fires, it sends
                    // message 88 only if the arrears check has not set hasfinished.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!hasfinished)
                                handler.sendEmptyMessage(88);
                        }
                    }, 30000);
                }
            }else if(resLoadOrder.Data.OrderType==3){
                Intent i = new Intent(context, PayModeActivity.class);
                i.putExtra("type", 8);
                i.putExtra("ordercode", resLoadOrder.Data.BargainOrderCode);
                i.putExtra("PayPrice",resLoadOrder.Data.ActualPrice);
                pushActivity(i);
            }
        }));

        // Opens the picker preset to the current time each time it is shown.
        inorder_abnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });

        // Lets the back icon track touch state through its alpha, and returns false so the click
        // listener still receives the tap and finishes the screen.
        backview.setOnClickListener((v-> finish()));
        backview.setOnTouchListener((v,ev)-> {
            ImageUtility.setImageAlpha(back,ev.getAction());
            return false;
        });
    }

    /**
     * Builds and shows the confirmation dialog only when none is open. It is placed at the top
     * centre, a quarter of the screen height down. Only the confirm button goes on to end the
     * order; the other two buttons just close the dialog.
     */
    private void showpayDialog(String msg) {
        if (payDialog == null) {
            payDialog = new PayDialog(context);
            // Any key event closes the dialog and clears the field, so the next call builds a new
            // one. Returning false leaves the key event unconsumed.
            payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        payDialog.dismiss();
                        payDialog = null;
                    return false;
                }
            });
            payDialog.setCanceledOnTouchOutside(false);
            Window window = payDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            window.setAttributes(lp);
            // The content and button views are looked up only after show(), and the message text
            // is set on them afterwards.
            payDialog.show();
            TextView content =(TextView)payDialog.findViewById(R.id.dialog_pay_content) ;
            TextView sure_txt =(TextView)payDialog.findViewById(R.id.dialog_pay_sure_txt);
            TextView cancel =(TextView)payDialog.findViewById(R.id.dialog_pay_cancel_txt);
            View sure =payDialog.findViewById(R.id.dialog_pay_sure);
            View order = payDialog.findViewById(R.id.dialog_pay_order);
            View del = payDialog.findViewById(R.id.dialog_pay_del);
            content.setText(msg);
            sure_txt.setText("确   认");
            cancel.setText("取   消");
            // Closes the dialog before the request, so the progress bar that
            // requestFinishOrderBerthing opens is not drawn under it.
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                    requestFinishOrderBerthing();
                }
            });
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                }
            });
        }
    }

    /**
     * 将秒数转换为时、分、秒显示
     */
    private void parsetime(int s,int type) {
        // Splits a second count into hours, minutes and seconds, each padded to two digits. For
        // example, 3725 gives 1 h, 2 min, 5 s and shows "01" "02" "05". Hours above 99 show in
        // full, so 360000 gives "100". A zero or negative count shows all fields as "00". Type 2
        // writes the roadside fields, type 4 the lot fields, and any other type writes nothing.
        if(s>0){
            String h,m,sec;
            int hour = s / 3600;
            int minute = (s - hour * 3600) / 60;
            int sc = s - hour * 3600 - minute * 60;
            // Values 0 to 9 get a leading zero, and 10 or more are used as they are.
            if (hour > 9)
                h = hour + "";
            else
                h = "0" + hour;

            if (minute > 9)
                m = minute + "";
            else
                m = "0" + minute;

            if (sc > 9)
                sec = sc + "";
            else
                sec = "0" + sc;
            // Only the roadside branch records str_parktimelong, which is later passed on for
            // arrears payment.
            if(type==2) {
                inorder_hour.setText(h);
                inorder_min.setText(m);
                inorder_sec.setText(sec);
                str_parktimelong=h+":"+m+":"+sec;
            }else if(type==4){
                outorder_hour.setText(h);
                outorder_min.setText(m);
                outorder_sec.setText(sec);
            }
        }else {
            // The zero case does not touch str_parktimelong, so it keeps the last positive time.
            if(type==2) {
                inorder_hour.setText("00");
                inorder_min.setText("00");
                inorder_sec.setText("00");
            }else if(type==4){
                outorder_hour.setText("00");
                outorder_min.setText("00");
                outorder_sec.setText("00");
            }
        }
    }

    /**
     * Does nothing while the activity is finishing, and builds the dialog only when none is open.
     * With type 1, closing it by either button also finishes the activity.
     */
    private void showpromatDialog(String msg,int type) {
        if(!isFinishing()) {
            if (promatDialog == null) {
                promatDialog = new PromatDialog(context);
                promatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        promatDialog.dismiss();
                        promatDialog = null;
                        return false;
                    }
                });
                promatDialog.setCanceledOnTouchOutside(false);
                Window window = promatDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                lp.y = BotongparkApplacation.getHEIGHT() / 4;
                window.setAttributes(lp);
                promatDialog.show();
                TextView content = (TextView) promatDialog.findViewById(R.id.dialog_promat_content);
                View sure = promatDialog.findViewById(R.id.dialog_promat_sure);
                View del = promatDialog.findViewById(R.id.dialog_promat_del);
                content.setText(msg);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promatDialog != null) {
                            promatDialog.dismiss();
                            promatDialog = null;
                        }
                        if(type==1){
                            finish();
                        }
                    }
                });
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promatDialog != null) {
                            promatDialog.dismiss();
                            promatDialog = null;
                        }
                        if(type==1){
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 请求路边订单
     */
    private void requestLoadOrder() {
        // Posts the roadside order query with token, city code and Type. A JSONException while
        // building params is only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("CityCode", Constants.citycode);
            params.put("Type", Type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  // Only RetCode 0 and 4 change the screen. For any other code,
                                  // the response is stored but the views and timers stay as they
                                  // were.
                                  resLoadOrder=(ResLoadOrder)response;
                                  if(resLoadOrder.RetCode == 0){
                                      roadside.setVisibility(View.VISIBLE);
                                      empty.setVisibility(View.GONE);
                                      // The add-time button is shown or hidden on every refresh,
                                      // based on the user's IsBespeak flag.
                                      if(UserInfo.sharedUserInfo().IsBespeak==1){
                                          inorder_addtime.setVisibility(View.GONE);
                                      }else{
                                          inorder_addtime.setVisibility(View.VISIBLE);
                                      }
                                      inorder_parkload.setText(resLoadOrder.Data.SectionName);
                                      RemainTime=resLoadOrder.Data.RemainTime;
                                      // OrderType 1 shows the prepaid amount. A positive
                                      // RemainTime gives the countdown label, white digits and the
                                      // renew and add-time buttons. Zero or less gives the
                                      // overtime label, overtime-coloured digits and hides those
                                      // buttons.
                                      if(resLoadOrder.Data.OrderType==1){
                                          inorder_pricetype.setText("预买金额");
                                    inorder_price.setText(resLoadOrder.Data.ApplyPrice+"元");
                                          inorder_afterview.setVisibility(View.GONE);
                                          inorder_preview.setVisibility(View.VISIBLE);
                                        if (RemainTime>0){
                                            inorder_parkstate.setText("停车倒计时");
                                            inorder_prebtnview.setVisibility(View.VISIBLE);
                                            inorder_hour.setTextColor(getResources().getColor(R.color.white));
                                            inorder_min.setTextColor(getResources().getColor(R.color.white));
                                            inorder_sec.setTextColor(getResources().getColor(R.color.white));
                                        }else {
                                            inorder_parkstate.setText("停车已超时");
                                            inorder_prebtnview.setVisibility(View.GONE);
                                            inorder_hour.setTextColor(getResources().getColor(R.color.overtime_text));
                                            inorder_min.setTextColor(getResources().getColor(R.color.overtime_text));
                                            inorder_sec.setTextColor(getResources().getColor(R.color.overtime_text));
                                        }
                                      }else if (resLoadOrder.Data.OrderType==2){
                                          // The start time is split on a space and the second
                                          // token is kept, so a value shaped like yyyy-MM-dd
                                          // HH:mm:ss shows as HH:mm:ss. A value without a space
                                          // would throw here.
                                          inorder_berthcode.setText(resLoadOrder.Data.BerthCode);
                                          inorder_starttime.setText(resLoadOrder.Data.BerthStartParkingTime.split(" ")[1]);
                                          inorder_pricetype.setText("订单金额");
                                          inorder_price.setText(resLoadOrder.Data.ActualPrice+"元");
                                          inorder_afterview.setVisibility(View.VISIBLE);
                                          inorder_preview.setVisibility(View.GONE);
                                          inorder_pdaview.setVisibility(View.GONE);
                                          inorder_view.setVisibility(View.VISIBLE);
                                          inorder_remind.setVisibility(View.VISIBLE);
                                      }else if (resLoadOrder.Data.OrderType==3){
                                          // OrderType 3 shows the PDA block, with paid and due
                                          // amounts, and hides the reminder text.
                                          pda_berthcode.setText(resLoadOrder.Data.BerthCode);
                                          pda_starttime.setText(resLoadOrder.Data.BerthStartParkingTime.split(" ")[1]);
                                          pda_payedprice.setText(resLoadOrder.Data.PaiedPrice+"元");
                                          pda_payprice.setText(resLoadOrder.Data.ActualPrice+"元");
                                          inorder_afterview.setVisibility(View.VISIBLE);
                                          inorder_preview.setVisibility(View.GONE);
                                          inorder_pdaview.setVisibility(View.VISIBLE);
                                          inorder_view.setVisibility(View.GONE);
                                          inorder_remind.setVisibility(View.GONE);
                                      }
                                      // The pay-and-leave button is set up the same way for all
                                      // order types. It is enabled only when ActualPrice is above
                                      // zero, and otherwise greyed out.
                                      if(resLoadOrder.Data.ActualPrice>0){
                                          inorder_btnout.setEnabled(true);
                                          inorder_btnout.setText("缴费驶离");
                                          inorder_btnout.setBackgroundResource(R.drawable.login_btn_shape);
                                      }else{
                                         inorder_btnout.setEnabled(false);
                                          inorder_btnout.setText("无需支付");
                                          inorder_btnout.setBackgroundColor(getResources().getColor(R.color.message));
                                      }
                        // orderstatus 1 restarts TimeService with RemainTime on every refresh. The
                        // parktype is 2 for OrderType 2 and 3 for OrderType 1. OrderType 3 sends
                        // no parktype.
                        if(resLoadOrder.Data.orderstatus==1){
                            Intent intent = new Intent(context,TimeService.class);
                            intent.putExtra("service", 1);
                            intent.putExtra("times",RemainTime);
                            if(resLoadOrder.Data.OrderType==2){
                                intent.putExtra("parktype",2);
                            }else if(resLoadOrder.Data.OrderType==1){
                                intent.putExtra("parktype",3);
                            }
                            startService(intent);
                        }else if(resLoadOrder.Data.orderstatus==3){
                            // orderstatus 3 means the order has ended. The countdown service is
                            // stopped and the remaining time is drawn once, without ticking.
                            Intent intent = new Intent(context, TimeService.class);
                            stopService(intent);
                            parsetime(RemainTime,2);
                        }
                        // Recreates the refresh timer if a stop path cleared it. The first run is
                        // 30 s later, because this response is already current.
                        if(order_timer==null){
                            order_timer=new Timer();
                            order_timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                              handler.sendEmptyMessage(66);
                            }
                        },30000,30000);
                        }
                                  }else if(resLoadOrder.RetCode==4){
                                    // RetCode 4 is the no-order case. It shows the placeholder and
                                    // stops both the countdown service and the refresh timer.
                                    roadside.setVisibility(View.GONE);
                                      empty.setVisibility(View.VISIBLE);
                                      Intent i = new Intent(context, TimeService.class);
                                      stopService(i);
                                      if(order_timer!=null){
                                          order_timer.cancel();
                                          order_timer=null;
                                      }
                                 }
                              }

                              // A failed request is treated like having no order: a toast, the
                              // placeholder, and the service and refresh both stopped.
                              @Override
                              public void onFailure(String responseString) {
                                  toast(responseString);
                                  roadside.setVisibility(View.GONE);
                                  empty.setVisibility(View.VISIBLE);
                                  Intent i = new Intent(context, TimeService.class);
                                  stopService(i);
                                  if(order_timer!=null){
                                      order_timer.cancel();
                                      order_timer=null;
                                  }
                              }
                          }
                , "https://203.0.113.10:7020/api/UserParkingPay/GetParkRPOrderList", new ResLoadOrder(), params, context);
    }


    /**
     * 请求停车场订单
     */
    private void requestParkOrder(Context mcontext) {
        // Uses the plate from the intent if there is one, otherwise the user's selected plate from
        // the shared user info.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("CityCode", Constants.citycode);
            if(PlateNumber==null)
                params.put("PlateNumber", UserInfo.sharedUserInfo().selcarno);
            else
                params.put("PlateNumber", PlateNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  resParkOrder=(ResParkOrder)response;
                                  // The plate that produced a hit is saved back as the selected
                                  // plate. That is either the intent plate or the CarNo returned
                                  // by the server.
                                  if(resParkOrder.RetCode == 0){
                                      if(PlateNumber!=null)
                                          UserInfo.sharedUserInfo().selcarno=PlateNumber;
                                      else
                                          UserInfo.sharedUserInfo().selcarno=resParkOrder.Data.CarNo;
                                      park.setVisibility(View.VISIBLE);
                                      empty.setVisibility(View.GONE);
                                      outorder_parkname.setText(resParkOrder.Data.ParkName);
                                      outorder_carno.setText(resParkOrder.Data.CarNo);
                                      // Same split as the roadside start time: the second
                                      // space-separated token of StartTime is shown.
                                      outorder_entertime.setText(resParkOrder.Data.StartTime.split(" ")[1]);
                                      // Charge is in cents. For example, 1250 becomes "12.5"
                                      // before formatMoneyData formats it and the currency suffix
                                      // is added.
                                      outorder_price.setText(MathsUtil.formatMoneyData(resParkOrder.Data.Charge/100.0+"")+"元");
                                      // Converts minutes to seconds; for example, 45 becomes 2700.
                                      ParkingTime=resParkOrder.Data.ParkingTime*60;
                                      // TimeService2 gets the elapsed seconds and parktype 4, the
                                      // same value that parsetime uses for the lot fields.
                                      Intent intent=new Intent(context, TimeService2.class);
                                      intent.putExtra("service",1);
                                      intent.putExtra("times",ParkingTime);
                                      intent.putExtra("parktype",4);
                                      // The pay button is enabled only when Charge is above zero.
                                      if(resParkOrder.Data.Charge>0){
                                          outorder_btnpay.setEnabled(true);
                                          outorder_btnpay.setText("去支付");
                                          outorder_btnpay.setBackgroundResource(R.drawable.blue_common_shape);
                                      }else{
                                          outorder_btnpay.setEnabled(false);
                                          outorder_btnpay.setText("无需支付");
                                          outorder_btnpay.setBackgroundColor(getResources().getColor(R.color.message));
                                      }
                                      startService(intent);
                                      if(order_timer==null){
                                          order_timer=new Timer();
                                          order_timer.schedule(new TimerTask() {
                                              @Override
                                              public void run() {
                                                  handler.sendEmptyMessage(66);
                                              }
                                          },30000,30000);
                                      }
                                  }else if(resParkOrder.RetCode==4){
                                      // RetCode 4 means no lot order: it shows the placeholder,
                                      // stops TimeService2 and stops the refresh.
                                      park.setVisibility(View.GONE);
                                      empty.setVisibility(View.VISIBLE);
                                      Intent i = new Intent(context, TimeService2.class);
                                      stopService(i);
                                      if(order_timer!=null){
                                          order_timer.cancel();
                                          order_timer=null;
                                      }
                                  }
                              }

                              @Override
                              public void onFailure(String responseString) {
                                  toast(responseString);
                                  park.setVisibility(View.GONE);
                                  empty.setVisibility(View.VISIBLE);
                                  Intent i = new Intent(context, TimeService2.class);
                                  stopService(i);
                                  if(order_timer!=null){
                                      order_timer.cancel();
                                      order_timer=null;
                                  }
                              }
                          }
                , "https://203.0.113.10:7020/api/UserParkingPay/GetParkSPOrderList", new ResParkOrder(), params, mcontext);
    }


    /**
     * 按选中的离开时间结束订单并展示提醒信息
     */
    private void requestFinishorder(Context context,String memberberthendparkingtime) {
        // Sends the leave time the user picked, with an empty comcontent, for the latest roadside
        // order. The response's status text is parsed as an int, so it must be numeric. A status
        // of 1 makes the prompt finish the activity when it is closed.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken",  UserInfo.sharedUserInfo().AccessToken);
            params.put("ordercode",resLoadOrder.Data.BargainOrderCode );
            params.put("memberberthendparkingtime", memberberthendparkingtime);
            params.put("comcontent", "");
            params.put("citycode",Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  ResLoadBase resLoadBase = (ResLoadBase) response;
                                  showpromatDialog(resLoadBase.Data.msg, Integer.parseInt(resLoadBase.Data.status));

                              }

                              @Override
                              public void onFailure(String responseString) {
                                  toast(responseString);
                              }
                          }
                , "https://203.0.113.10:7020/api/Transaction/FinishOrder", new ResLoadBase(), params, context);
    }

    /**
     * 结束路边停车订单
     */
    private void requestFinishOrderBerthing() {
        // Opens the progress bar first and sends the current epoch milliseconds as endTime. That
        // bar stays up until this request fails, ends at zero price, returns status 0, or the
        // arrears polling or its fallback closes it.
        JSONObject params = new JSONObject();
        showprogress(context);
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("BargainOrder", resLoadOrder.Data. BargainOrderCode);
            params.put("berthcode", resLoadOrder.Data.BerthCode);
            params.put("endTime", System.currentTimeMillis() + "");
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  ResFinishOrder resFinishOrder=(ResFinishOrder)response;
                                  // The price is compared as text, so only the exact string "0.00"
                                  // counts as free and closes the screen. Any other value takes
                                  // the path for an order that is still unpaid.
                                  if (resFinishOrder.Data.status.equals("1")){
                                      if(resFinishOrder.Data.data.price.equals("0.00")){
                                          dismissprogress();
                                          toast("订单已结束");
                                          finish();
                                      }else {
                                          inorder_btnout.setText("去支付");
                                          inorder_remind.setText("`温馨提示：此次停车已结束，请尽快支付您的停车费用");
                                          // Marking the order as ended locally means later clicks
                                          // on the leave button restart polling instead of
                                          // reopening the confirmation dialog, even before the
                                          // next refresh.
                                          resLoadOrder.Data.orderstatus=3;
                                          // Starts the arrears polling, with the first check after
                                          // 3 s and then one each second, plus the same 30-second
                                          // fallback as the leave button.
                                          if(havaorder_timer==null){
                                              havaorder_timer=new Timer();
                                          havaorder_timer.schedule(new TimerTask() {
                                              @Override
                                              public void run() {
                                               handler.sendEmptyMessage(77);
                                              }
                                          },3000,1000);
                                      }
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!hasfinished)
                                              handler.sendEmptyMessage(88);
                                            }
                                        },30000);
                                      }
                                  }else if(resFinishOrder.Data.status.equals("0")){
                                      // Status 0 means the server refused to end the order. Its
                                      // message is shown and no polling starts.
                                      dismissprogress();
                                      toast(resFinishOrder.Data.msg);
                                  }
                              }
                              @Override
                              public void onFailure(String responseString) {
                                  dismissprogress();
                                  toast(responseString);
                              }
                          }
                , "https://203.0.113.10:7020/api/Transaction/FinishOrderBerthing", new ResFinishOrder(), params, null);
    }

    /**
     * 请求车牌列表
     */
    private void requestcarnoinfo() {
        // Fetches the user's plates and caches them in MainActivity.resCarno, which the lot tab
        // checks before fetching again.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  MainActivity.resCarno=(ResCarno)response;
                                  // RetCode 4 and an empty list both send the user to add a plate
                                  // under request code 96.
                                  if(MainActivity.resCarno.RetCode==4){
                                      Intent i = new Intent(context, CreatePlateActivity.class);
                                      startActivityForResult(i, 96);
                                      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                  }else if(MainActivity.resCarno.RetCode==0) {
                                      if (MainActivity.resCarno.Data.Items.size()==0){
                                          Intent i = new Intent(context, CreatePlateActivity.class);
                                          startActivityForResult(i, 96);
                                          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                      }else if(MainActivity.resCarno.Data.Items.size()>0){
                                          // Picks the first plate whose Bind is 1 as the selected
                                          // plate. If none has Bind 1, the selected plate stays as
                                          // it was before the lot order is requested.
                                          for(CarnoInfo carnoInfo:MainActivity.resCarno.Data.Items){
                                              if(carnoInfo.Bind==1){
                                                  UserInfo.sharedUserInfo().selcarno = carnoInfo.CarNo;
                                                  break;
                                              }
                                          }
                                          requestParkOrder(context);
                                      }
                                  }
                              }

                              @Override
                              public void onFailure(String responseString) {

                              }
                          }
                , "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), params, context);
    }


    /**
     * 查询订单结束后是否欠费
     */
    private void requestOrderHaveArrears() {
        // One arrears poll for the latest roadside order. Only status 1 with code "finished" stops
        // the polling as a success. Status 1 with any other code leaves the timer running for the
        // next tick.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("CityCode", Constants.citycode);
            params.put("BargainOrder", resLoadOrder.Data.BargainOrderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                              @Override
                              public void onSuccess(Object response) {
                                  resHavaArrear=(ResHavaArrear)response;
                                  if(resHavaArrear.Data.status.equals("1")) {
                                      // Stops the polling and sets hasfinished before acting, so
                                      // the pending 30-second fallback stays silent.
                                      if(resHavaArrear.Data.code.equals("finished")){
                                          if(havaorder_timer!=null) {
                                              havaorder_timer.cancel();
                                              havaorder_timer = null;
                                          }
                                          dismissprogress();
                                          hasfinished=true;
                                          // ArrearsStatus 2 means the charge was taken
                                          // automatically, so the screen closes. ArrearsStatus 1
                                          // opens AfterOrderpayActivity with the roadside details
                                          // and the arrears order, using applytype 1. Any other
                                          // value leaves the screen open with polling stopped.
                                          if(resHavaArrear.Data.data.ArrearsStatus==2){
                                              toast("订单已结束,自动扣费成功");
                                              finish();
                                          }else if(resHavaArrear.Data.data.ArrearsStatus==1){
                                              Intent i=new Intent(context, AfterOrderpayActivity.class);
                                              i.putExtra("berthcode",resLoadOrder.Data.BerthCode);
                                              i.putExtra("roadname",resLoadOrder.Data.SectionName);
                                              i.putExtra("parktime",resLoadOrder.Data.BerthStartParkingTime);
                                              i.putExtra("parktimelong",str_parktimelong);
                                              i.putExtra("parkprice",resHavaArrear.Data.data.ArrearsPrice);
                                              i.putExtra("ArrearsOrderCode",resHavaArrear.Data.data.ArrearsOrderCode);
                                              i.putExtra("ordercode",resLoadOrder.Data.BargainOrderCode);
                                              i.putExtra("applytype",1);
                                              pushActivity(i);
                                          }
                                      }
                                  }else if(resHavaArrear.Data.status.equals("0")){
                                      // Status 0 and a failed request both end the polling with a
                                      // message. hasfinished stays false, so the fallback will
                                      // still send message 88 when its 30 s are up.
                                      toast(resHavaArrear.Data.msg);
                                      dismissprogress();
                                       if(havaorder_timer!=null) {
                                           havaorder_timer.cancel();
                                           havaorder_timer = null;
                                       }
                                  }
                              }

                              @Override
                              public void onFailure(String responseString) {
                                  toast(responseString);
                                  dismissprogress();
                                    if(havaorder_timer!=null) {
                                     havaorder_timer.cancel();
                                   havaorder_timer = null;
                                }
                              }
                          }
                , "https://203.0.113.10:7020/api/Transaction/OrderHaveArrears", new ResHavaArrear(), params, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 96 is the add-plate screen. Its returned plate becomes the selected plate
        // and the lot order is loaded for it.
        if (resultCode == Activity.RESULT_OK){
            if(requestCode==96){
                String str_carno=data.getStringExtra("carno");
                UserInfo.sharedUserInfo().selcarno = str_carno;
                requestParkOrder(context);
            }
        }
    }

    /**
     * Replaces the static reference with a new bar each time it is called.
     */
    public static void showprogress(Context context) {
        progressDialogBar = ProgressDialogBar.createDialog(context);
        progressDialogBar.show();
    }

    /**
     * Safe to call when no bar is open, and it always clears the reference. The arrears, timeout
     * and failure paths all call it.
     */
    public static void dismissprogress() {
        if (progressDialogBar != null) {
            progressDialogBar.dismiss();
        }
        progressDialogBar = null;
    }

    /**
     * 倒计时的广播
     */
    class TimerReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // Uses the seconds count and the target type from the broadcast, defaulting to 0
            // seconds and type 2. A negative count is shown as its absolute value; for example,
            // -125 renders as "00" "02" "05".
            if (intent!=null&&intent.getAction().equals("com.zbtpark.parkingpay.times.acition")) {
                int s = intent.getIntExtra("seconds", 0);
                int type=intent.getIntExtra("type", 2);
                if (s < 0) {
                    s = s * (-1);
                }
                parsetime(s,type);
            }
        }
    }
}
