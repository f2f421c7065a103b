/*
 * Process-wide holder of the signed-in user's session and app settings, reached through
 * sharedUserInfo(). buildLoginInfo fills the login fields, saveAccountInfo writes the persisted
 * subset to PrefUtils, and getAccountInfo reads that subset back into the shared instance.
 * clearAll signs the user out by dropping the phone number and token in memory and removing their
 * stored keys. Order and payment fields such as ordercode, paytype and PayPrice live only in
 * memory and are never saved.
 */
package com.prirazo.lxpark.bean;

import com.amap.api.services.core.LatLonPoint;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.util.PrefUtils;

import java.util.Date;

public class UserInfo {
    /**
     * The single shared instance is null until sharedUserInfo() first runs; clearAll and
     * getAccountInfo use it directly, so they need that call to have happened first.
     */
    private static UserInfo gUserInfo = null;


    /**
     * isSignIned treats any non-null value here as signed in.
     */
    public String AccessToken;
    public String mobilenumber;
    public int PayPswState;     //是否含有交易密码
    public int LoginPswState;   //是否含有登陆密码

    /**
     * Saved and restored under the ImageUrl preference key, not under Auth.
     */
    public String Auth;

    public double balance = 0.0f;
    public int minUnit = 30;
    public int firstMinTime = 60;
    public int IsBespeak;
    public String citycode;
    public LatLonPoint usrpoint;
    public double PayPrice;
    /**
     * Seconds since the epoch, set only by updateExpireTime; expireDate holds the same moment as a
     * Date.
     */
    public long expireTime;
    public Date expireDate;

    public String usrcity;      //用户所在的城市
    public int paystate = 1;
    public int paytype;         //支付方式
    public int timeNum;
    public String ordercode;    //订单号
    public String str_parktimelong; //驻车时长
    public String selcarno;               //当前选中的车牌号
    public Boolean isParkOrder = false;
    public String voucherMoney;

    public String uuid;
    public String device_token;

    public String PlateNumber;  //车牌号
    public int applytype = 1;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserInfo sharedUserInfo() {
        if (gUserInfo == null) {
            gUserInfo = new UserInfo();
        }

        return gUserInfo;
    }

    /**
     * Overwrites five login fields on the shared instance and returns it; passing a null token, as
     * getAccountInfo does when nothing is stored, leaves the user signed out.
     */
    public static UserInfo buildLoginInfo(String ptMobile, String ptAccessToken,int payPswState, String Auth,int loginPswState) {
        gUserInfo = sharedUserInfo();
        gUserInfo.mobilenumber = ptMobile;
        gUserInfo.AccessToken = ptAccessToken;
        gUserInfo.PayPswState = payPswState;
        gUserInfo.LoginPswState = loginPswState;
        gUserInfo.Auth = Auth;
        return gUserInfo;
    }

    public static boolean isSignIned(){
        return sharedUserInfo().AccessToken != null;
    }

    /**
     * The argument is an offset in seconds from now. Example: with now at 1,000,000 s and an
     * argument of 3600, expireTime becomes 1,003,600 and expireDate is built from 1,003,600,000
     * ms.
     */
    public void updateExpireTime(long expireTime) {
        this.expireTime = (new Date().getTime()/1000) + expireTime;
        this.expireDate = new Date(this.expireTime * 1000L);
    }


    /**
     * Removes four stored keys; others such as usrcity, uuid and the two password states stay
     * stored, and fields other than the phone number and token keep their in-memory values.
     */
    public static void clearAll(){
        gUserInfo.mobilenumber = null;
        gUserInfo.AccessToken = null;
        PrefUtils.removeString("mobilenumber");
        PrefUtils.removeString("AccessToken");
        PrefUtils.removeString("selcarno");
        PrefUtils.removeString("ImageUrl");
        MainActivity.resCarno = null;
    }

    /**
     * usrpoint must already be set, since its coordinates are read here; they are stored as
     * floats, so only about seven significant digits survive a save and reload.
     */
    public void saveAccountInfo(){
        PrefUtils.putString("mobilenumber",mobilenumber);
        PrefUtils.putString("AccessToken",AccessToken);
        PrefUtils.putInt("PayPswState",PayPswState);
        PrefUtils.putInt("LoginPswState",LoginPswState);

        PrefUtils.putString("selcarno",selcarno);
        PrefUtils.putString("usrcity",usrcity);
        PrefUtils.putString("citycode", citycode);
        PrefUtils.putInt("applytype", applytype);
        PrefUtils.putInt("IsBespeak", IsBespeak);

        PrefUtils.putFloat("usrlat",(float)usrpoint.getLatitude());
        PrefUtils.putFloat("usrlng",(float)usrpoint.getLongitude());

        PrefUtils.putInt("minUnit",minUnit);

        PrefUtils.putString("ImageUrl",Auth);

        PrefUtils.putString("uuid",uuid);

    }

    /**
     * Writes into the shared instance rather than into this one, so call it on sharedUserInfo().
     * When keys are missing, the token and phone fall back to null (signed out), coordinates and
     * states to 0, applytype to 1 and minUnit to 30, which matches those two fields' initializers.
     */
    public void getAccountInfo(){
        String mobile = PrefUtils.getString("mobilenumber",null);
        String accessToken = PrefUtils.getString("AccessToken",null);
        int payPswState = PrefUtils.getInt("PayPswState", 0);
        int loginPswState = PrefUtils.getInt("LoginPswState",0);

        gUserInfo.selcarno = PrefUtils.getString("selcarno", "");

        String ImageUrl = PrefUtils.getString("ImageUrl",null);

        buildLoginInfo(mobile, accessToken,payPswState,ImageUrl,loginPswState);


        // The value is read back as a float and widened to double here.
        double usrlat = PrefUtils.getFloat("usrlat",0);
        double usrlng = PrefUtils.getFloat("usrlng",0);
        gUserInfo.usrpoint = new LatLonPoint(usrlat,usrlng);

        gUserInfo.usrcity = PrefUtils.getString("usrcity", "深圳");
        gUserInfo.citycode = PrefUtils.getString("citycode", null);
        gUserInfo.applytype = PrefUtils.getInt("applytype", 1);
        gUserInfo.IsBespeak = PrefUtils.getInt("IsBespeak", 0);
        gUserInfo.minUnit = PrefUtils.getInt("minUnit",30);

        gUserInfo.uuid = PrefUtils.getString("uuid",null);
    }

}
