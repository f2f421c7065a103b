/*
 * Stateless helpers: MD5 hex of text, dp to pixels by system density, month length, date
 * formatting, a check for a banking app, and a pass-through to MathsUtil's minute formatter.
 */
package com.prirazo.lxpark.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.prirazo.lxpark.global.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：md5、尺寸换算、日期。
 */
public class CommonUtility {
    private static final String CMB_PACKAGE = "cmb.pb";   //招商银行App包名

    /**
     * 32 位小写十六进制 md5（密码加密）。
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text is hashed as the empty string.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0–255, so each byte gives exactly
                // two hex digits; byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * dp 转 px（按系统显示参数）。
     */
    public static int dip2px(int dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 分钟数转为 "x小时y分钟"。
     */
    public static String formateTime(int minutes) {
        return MathsUtil.formateTime(minutes);
    }

    /**
     * 某月的天数，month 从 0 开始。
     */
    public static int getMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first and pinning the day to 1 keeps today's day from rolling the date over,
        // such as day 31 into February; a leap-year February (month 1) gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 手机上是否装有招商银行App（包已安装，或能打开它的支付链接）。
     */
    public static boolean isCMBAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(CMB_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package it still answers true when some activity can open the link in
            // Constants.head_url.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.head_url));
            return intent.resolveActivity(pm) != null;
        }
    }

    public static String longDateToStr(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
