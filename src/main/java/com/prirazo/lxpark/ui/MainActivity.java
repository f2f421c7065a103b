/*
 * Runs the app's home screen: a short splash, then a grid of entries that lead to the other
 * parking features. Most entries first check whether the user is signed in, sending them to login
 * otherwise. The signed-in user's plate list is fetched again on every resume, after a login
 * result and when the login broadcast arrives. Plate data is kept in the static resCarno, which
 * the outside-parking entry later reads to decide between plate creation and a parking-state
 * request. The parking-state reply then picks one of three screens, and the Type value it sets is
 * reused by the order entry. A login listener registered with the HTTP client opens the login
 * screen at most once per resume when a request reports that login is required.
 */
package com.prirazo.lxpark.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.ResParkState;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.camera.SweepActivity;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.service.LocationService;
import com.prirazo.lxpark.util.AnimationUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnTouchListener{
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares the returned code
     * with them to pick the follow-up action.
     */
    public static final int REQUEST_CITY=0x005B;
    private static final int Request_Logout=0x0062;
    private static final int Request_Login=0x0063;
    /**
     * Message code the handler uses to end the splash.
     */
    private static final int LAUNCH=0X0001;
    private static final int CREATE_CAR=0X0060;
    private static final int CURRENT_ORDER=0X0061;
    private Context context;
    @Bind(R.id.main_cityname) TextView cityname;
    @Bind(R.id.ic_arrow_down) ImageView arrow_down;
    @Bind(R.id.main_infoview) View info_view;
    @Bind(R.id.main_launch) View launch_view;
    @Bind(R.id.main_outsidepark) View outsidepark;
    @Bind(R.id.main_seachcar) View seachcar;
    @Bind(R.id.main_charge) View charge;
    @Bind(R.id.main_order) View order;
    @Bind(R.id.main_user) View user;
    @Bind(R.id.main_sweep)  View sweep;
    @Bind(R.id.img_seachcar) ImageView img_seachcar;
    @Bind(R.id.img_charge) ImageView img_charge;
    @Bind(R.id.img_order) ImageView img_order;
    @Bind(R.id.img_user) ImageView img_user;
    @Bind(R.id.main_carno) TextView carno;

    /**
     * Last plate-list reply, static so it outlives this instance; null until the first successful
     * request.
     */
    public static ResCarno resCarno=null;
    private Timer timer=null;
    public static IWXAPI api;
    private ResParkState parkState=null;
    /**
     * Order-list mode passed to OrderNewActivity; starts at 2, and requestParkState overwrites it,
     * so later taps on the order entry reuse the last value set.
     */
    private int Type=2;

    /**
     * Runs on the thread that created it. LAUNCH shows the info view first, then fades the launch
     * view over 200 ms and hides it when the fade ends, so the two views are never both hidden.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LAUNCH:
                    info_view.setVisibility(View.VISIBLE);
                    AnimationUtility.fadeOut(launch_view, 200, new AnimationUtility.OnAnimationEnd() {
                        @Override
                        public void onEnd() {
                            launch_view.setVisibility(View.INVISIBLE);
                        }
                    });

                    break;
            }
        }
    };

    /**
     * ButterKnife.bind must come before initViews, which dereferences the bound fields. The splash
     * is dismissed by a LAUNCH message posted two seconds after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        this.context=this;
        setFinishStyle(FinishStyle.FINISH_FADE);
        //获取定位、电话等权限
        getPermission();
        BotongparkApplacation.init(this);
        //映射UI
        ButterKnife.bind(this);
        //初始化UI
        initViews();
        //微信注册
        wxRegist();
        //定位广播接收器
        registlocationBroadcast();
        //延迟显示主页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LAUNCH);
            }
        }, 2 * 1000);
        // Tells the Bugly upgrade module to use this app's own layout for its upgrade dialog.
        Beta.upgradeDialogLayoutId = R.layout.dialog_update;
    }

    @Override
    protected void onResume() {
        // Re-registering the login listener on each resume also resets its shown flag, so a login
        // prompt can appear once again.
        super.onResume();
        mLoginListener.startListener();
        // type 2 only refreshes the plate label; signed-out users get no plate label at all.
        if(isSigned()){//判断是否已经登录
            requestcarnoinfo(null,2);
        }else{
            carno.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleanup pairs with setup in onCreate and onResume: the receiver and LocationService
        // started there are released here, and the account info is saved last.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        mLoginListener.stopListener();
        stopService(new Intent(context, LocationService.class));
        unregisterReceiver(mLocationReceiver);
        UserInfo.sharedUserInfo().saveAccountInfo();
        super.onDestroy();
    }

    /**
     * Touch listeners only give press feedback; the clicks themselves arrive through the
     * ButterKnife bindings.
     */
    private void initViews(){
        outsidepark.setOnTouchListener(this);
        seachcar.setOnTouchListener(this);
        charge.setOnTouchListener(this);
        order.setOnTouchListener(this);
        user.setOnTouchListener(this);
        arrow_down.setOnTouchListener(this);
        cityname.setOnTouchListener(this);
        if(UserInfo.sharedUserInfo().usrcity!=null) {
            cityname.setText(UserInfo.sharedUserInfo().usrcity);
        }
    }

    private void registlocationBroadcast(){
        IntentFilter filter = new IntentFilter();
        // Both actions are received, but only ACTION_LOGIN triggers any work in the receiver.
        filter.addAction("com.prirazo.botongpark.ACTION_LOCATED");
        filter.addAction("com.prirazo.botongpark.ACTION_LOGIN");
        registerReceiver(mLocationReceiver, filter);
        startService(new Intent(this, LocationService.class));
    }

    /**
     * One Intent field is shared by every navigation path and overwritten on each use.
     */
    Intent i=null;

    /**
     * 注册微信
     */
    private void wxRegist(){
        api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Both callbacks are empty, so nothing on this screen waits on or reacts to the permission
     * result.
     */
    private void getPermission(){
        Acp.getInstance(context).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    @OnClick({R.id.main_cityname,R.id.ic_arrow_down,R.id.main_sweep,R.id.main_outsidepark,R.id.main_seachcar,R.id.main_charge,R.id.main_order,R.id.main_user})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.main_cityname:
                i=new Intent(context,CityListActivity.class);
                startActivityForResult(i,REQUEST_CITY);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
                break;
            case R.id.ic_arrow_down:
                i=new Intent(context,CityListActivity.class);
                startActivityForResult(i,REQUEST_CITY);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
                break;
            case R.id.main_outsidepark:
                if(isSigned()){
                    // applytype 1 needs a registered plate first. A null or empty plate list opens
                    // plate creation; otherwise the parking state decides the screen. Types 2 and
                    // 3 open ParkLoadActivity, and any other value opens NoParkActivity.
                    if(UserInfo.sharedUserInfo().applytype==1){
                        if(resCarno!=null){
                            if(resCarno.Data.Items.size()==0){
                                i=new Intent(context, CreatePlateActivity.class);
                                startActivityForResult(i,CREATE_CAR);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }else{
                                requestParkState();
                            }
                        }else{
                            i=new Intent(context, CreatePlateActivity.class);
                            startActivityForResult(i,CREATE_CAR);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }else if(UserInfo.sharedUserInfo().applytype==2 || UserInfo.sharedUserInfo().applytype==3) {
                        i=new Intent(context,ParkLoadActivity.class);
                        pushActivity(i);
                    }else{
                        i=new Intent(context,NoParkActivity.class);
                        pushActivity(i);
                    }
                }else{
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.main_seachcar:
                if(isSigned()){
                    i=new Intent(context,MapActivity.class);
                    pushActivity(i);
                }else{
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.main_charge:
                if(isSigned()){
                    i=new Intent(context,BagActivity.class);
                    pushActivity(i);
                }else{
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.main_order:
                if(isSigned()){
                    i=new Intent(context,OrderNewActivity.class);
                    // Passes the Type left by the last parking-state reply, or 2 if none has
                    // arrived yet.
                    i.putExtra("Type",Type);
                    pushActivity(i);
                }else{
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.main_user:
                if(isSigned()){
                    i=new Intent(context,PersonalCenterActivity.class);
                    // Opened under Request_Logout so that returning with RESULT_OK cancels the
                    // timer.
                    startActivityForResult(i,Request_Logout);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else {
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.main_sweep:
                if(isSigned()) {
                    i=new Intent(context,SweepActivity.class);
                    pushActivity(i);
                }else{
                    i=new Intent(context,LoginActivity.class);
                    startActivityForResult(i,Request_Login);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.main_cityname:
                ImageUtility.setTextAlpha(cityname,event.getAction(),this);
                break;
            case R.id.ic_arrow_down:
                ImageUtility.setImageAlpha(arrow_down,event.getAction());
                break;
            case R.id.main_seachcar:
                ImageUtility.setImageAlpha(img_seachcar,event.getAction());
                break;
            case R.id.main_charge:
                ImageUtility.setImageAlpha(img_charge,event.getAction());
                break;
            case R.id.main_order:
                ImageUtility.setImageAlpha(img_order,event.getAction());
                break;
            case R.id.main_user:
                ImageUtility.setImageAlpha(img_user,event.getAction());
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // alpha change.
        return false;
    }

    /**
     * type 1 acts on the reply by opening plate creation or plate payment; type 2 only updates the
     * plate label. mcontext goes to the HTTP client unchanged, and every caller on this screen
     * passes null.
     */
    private void requestcarnoinfo(Context mcontext, final int type){
        JSONObject params=new JSONObject();
        try {
            params.put("AccessToken",UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                 @Override
                 public void onSuccess(Object response) {
                     // Stored for any RetCode, so onClick sees the newest reply even when it
                     // carries no list.
                     resCarno=(ResCarno)response;
                     // RetCode 4 clears the selected plate. With type 1 it also opens plate
                     // creation under CREATE_CAR; with type 2 it hides the label.
                     if(resCarno.RetCode==4){
                         UserInfo.sharedUserInfo().selcarno="";
                         if(type==1){
                             i=new Intent(context, CreatePlateActivity.class);
                             startActivityForResult(i,CREATE_CAR);
                             overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                         }else if(type==2){
                             carno.setVisibility(View.GONE);
                         }
                     }else if(resCarno.RetCode==0){
                         if(type==1){
                             i=new Intent(context,PlatePayActivity.class);
                             i.putExtra("type","ordercar");
                             pushActivity(i);
                         }else if(type==2){
                             // Picks the first plate whose Bind is 1. If none is bound, selcarno
                             // keeps whatever value it held before.
                             for(CarnoInfo carnoInfo:resCarno.Data.Items){
                                 if(carnoInfo.Bind==1){
                                     UserInfo.sharedUserInfo().selcarno=carnoInfo.CarNo;
                                     break;
                                 }
                             }
                             // Values shorter than two characters would make the split below fail,
                             // so they hide the label instead.
                             if(UserInfo.sharedUserInfo().selcarno.length()<2){
                                 carno.setVisibility(View.GONE);
                             }else{
                                 // Inserts a space after the first two characters, e.g. "AB12345"
                                 // becomes "AB 12345".
                                 carno.setText(UserInfo.sharedUserInfo().selcarno.substring(0,2)+" "+UserInfo.sharedUserInfo().selcarno.substring(2,UserInfo.sharedUserInfo().selcarno.length()));
                                 carno.setVisibility(View.VISIBLE);
                             }
                         }
                     }
                 }
                 @Override
                 public void onFailure(String responseString) {
                 }
             }
                ,"https://203.0.113.10:7020/api/Cars/List",new ResCarno(),params,mcontext
        );
    }

    /**
     * Sends the token and the current city code; the reply picks the next screen.
     */
    public void requestParkState(){
        JSONObject params=new JSONObject();
        try {
            params.put("AccessToken",UserInfo.sharedUserInfo().AccessToken);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                 @Override
                 public void onSuccess(Object response) {
                     parkState=(ResParkState)response;
                     if(parkState!=null) {
                         UserInfo.sharedUserInfo().minUnit = parkState.Data.MinUnit;//城市的最小时间单位，缴费界面按它选择时长
                         // IsArrears 0 or 1 with IsPdaArrears 0 or 1 opens berth payment in
                         // TYPE_AFTER mode. IsArrears 0 or 1 with IsPdaArrears 2 opens orders with
                         // Type 3. IsArrears 2 opens orders with Type 2. Any other combination
                         // opens nothing.
                         if (parkState.Data.IsArrears == 0 || parkState.Data.IsArrears == 1) {//正常
                             if(parkState.Data.IsPdaArrears == 0 || parkState.Data.IsPdaArrears == 1){
                                 Intent i = new Intent(context, BerthPayActivity.class);
                                 i.putExtra("type", BerthPayActivity.TYPE_AFTER);
                                 pushActivity(i);
                             }else if(parkState.Data.IsPdaArrears==2){
                                 Type=3;
                                 Intent i = new Intent(context, OrderNewActivity.class);
                                 i.putExtra("Type", Type);
                                 pushActivity(i);
                             }
                         }else if(parkState.Data.IsArrears==2){
                             Type=2;
                             Intent i = new Intent(context, OrderNewActivity.class);
                             i.putExtra("Type", Type);
                             pushActivity(i);
                         }
                     }else{
                         toast("停车状态获取失败");
                     }
                 }
                 @Override
                 public void onFailure(String responseString) {
                     // The server's failure text is shown to the user as-is.
                     toast(responseString);
                 }
             }
                ,"https://203.0.113.10:7020/api/Transaction/Parking",new ResParkState(),params,context
        );
    }

    //登录广播到达后刷新车牌信息
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver(){
        // Ignores ACTION_LOCATED; a login broadcast refreshes the plate label the same way as a
        // login result does.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("com.prirazo.botongpark.ACTION_LOGIN".equals(action)){
                requestcarnoinfo(null,2);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackPress();
                rc = true;
                break;
            default:
                rc = super.onKeyDown(keyCode, event);
                break;
        }
        return rc;
    }

    private void exitByBackPress() {
        // Needs two presses within 1500 ms. A press at 10000 ms shows the toast and records 10000;
        // a press at 11000 ms (gap 1000) finishes the activity, while one at 12000 ms (gap 2000)
        // shows the toast again. The time lives in Constants, so it is shared across instances.
        if (System.currentTimeMillis() - Constants.mExitTime > 1500) {
            toast("再按一次退出智慧梁溪");
            Constants.mExitTime = System.currentTimeMillis();
        } else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled screen, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                // CityListActivity stores its choice in UserInfo rather than in the result Intent,
                // so the label is read from there.
                cityname.setText(UserInfo.sharedUserInfo().usrcity);
            } else if (requestCode == Request_Login) {//登录
                requestcarnoinfo(null,2);
            } else if (requestCode == Request_Logout) {//退出
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
            } else if (requestCode == CREATE_CAR) {//绑定车牌后
                // The new plate is returned in the "carno" extra and formatted like the plate
                // label, with a space after the first two characters.
                String str_carno=data.getStringExtra("carno");
                carno.setText(str_carno.substring(0,2)+" "+str_carno.substring(2,str_carno.length()));

            }
        }
    }

    LoginProcessor mLoginListener = new LoginProcessor();
    /**
     * Receives the HTTP client's login-required signal while registered between onResume and
     * onDestroy.
     */
    class LoginProcessor implements OkHttpClient.OnLoginListener {

        /**
         * Set at the first prompt so that several failing requests open only one login screen
         * until startListener clears it.
         */
        boolean hasShowLogin;

        @Override
        public void onNeedLogin() {
            if (!hasShowLogin) {
                hasShowLogin = true;
                Intent intent = new Intent(MainActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
            }
        }

        public void startListener() {
            OkHttpClient.setLoginListener(this);
            hasShowLogin = false;
        }

        public void stopListener() {
            OkHttpClient.setLoginListener(null);
        }
    }
}
