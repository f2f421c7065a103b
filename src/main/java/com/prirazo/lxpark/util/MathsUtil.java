/*
 * Turns money strings and minute counts into display text, rounding amounts half-up with
 * BigDecimal.
 */
package com.prirazo.lxpark.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额与时长的显示格式。
 */
public class MathsUtil {

    /**
     * 金额（元）保留两位小数，如 "5.0" -> "5.00"；空值或无法识别时为 "0.00"。
     */
    public static String formatMoneyData(String money) {
        if (money == null || money.trim().isEmpty()) {
            return "0.00";
        }
        try {
            // Rounds half-up on the exact decimal text: "5.005" gives "5.01", while "abc" falls to
            // the catch.
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * 分钟数转为 "x小时y分钟"。
     */
    public static String formateTime(int minutes) {
        // The sign is dropped, so -90 reads like 90, giving "1小时30分钟". 0 gives "0分钟" and 120 gives
        // "2小时".
        int m = Math.abs(minutes);
        int hour = m / 60;
        int minute = m % 60;
        if (hour == 0) {
            return minute + "分钟";
        } else if (minute == 0) {
            return hour + "小时";
        }
        return hour + "小时" + minute + "分钟";
    }

    /**
     * 文本形式的分钟数转为 "x小时y分钟"；无法识别时原样返回。
     */
    public static String formateTime(String minutes) {
        if (minutes == null || minutes.trim().isEmpty() || "null".equals(minutes.trim())) {
            return formateTime(0);
        }
        try {
            // The fraction is cut off, not rounded: "90.9" becomes 90 minutes.
            return formateTime((int) Double.parseDouble(minutes.trim()));
        } catch (NumberFormatException e) {
            return minutes;
        }
    }

    /**
     * 四舍五入保留两位小数，返回纯数字文本。
     */
    public static String round2(double value) {
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds to "2.68" and
        // does not drop to the binary value just below it.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
