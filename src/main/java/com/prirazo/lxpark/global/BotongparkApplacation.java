/*
 * Keeps process-wide screen size and today's date in static fields, and when the process starts it
 * sets up PrefUtils and restores the saved account into UserInfo. The city code is then reconciled
 * so that Constants.citycode and UserInfo.citycode hold the same value, with the saved one
 * winning. Reading the screen size needs an Activity's window manager, so init is called from a
 * page, and the getters fall back to system metrics until then.
 */
package com.prirazo.lxpark.global;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.util.PrefUtils;

import java.util.Calendar;

/**
 * 应用入口：初始化本地存储、恢复登录信息，并记录屏幕尺寸与当天日期。
 */
public class BotongparkApplacation extends Application {

    private static int WIDTH;
    private static int HEIGHT;
    /**
     * Once true, later init calls return early, so the date fields change only at class load and
     * on the first init.
     */
    private static boolean inited = false;

    public static int year;
    public static int month;    //从0开始
    public static int day;

    static {
        // Fills year, month and day at class load so they hold a date even if init is never
        // called.
        initDate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
        //恢复上次保存的账户信息
        UserInfo.sharedUserInfo().getAccountInfo();
        //城市编码：以保存的为准，没有则用默认值
        if (UserInfo.sharedUserInfo().citycode != null) {
            Constants.citycode = UserInfo.sharedUserInfo().citycode;
        } else {
            UserInfo.sharedUserInfo().citycode = Constants.citycode;
        }
    }

    /**
     * 记录屏幕宽高和当前日期，重复调用只生效一次。
     */
    public static void init(Activity activity) {
        if (inited) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        initDate();
        inited = true;
    }

    private static void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 屏幕宽度（像素）；init 之前取系统显示参数。
     */
    public static int getWIDTH() {
        return WIDTH > 0 ? WIDTH : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）；init 之前取系统显示参数。
     */
    public static int getHEIGHT() {
        return HEIGHT > 0 ? HEIGHT : Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
