/*
 * Draws a four-character image captcha and remembers its text, and supplies a per-device
 * identifier. createBitmap picks a new code, draws each character with random colour, weight, skew
 * and offset, then adds random lines. getCode returns that text until the next draw, so callers
 * must share the one instance. getUniqueID prefers ANDROID_ID and otherwise keeps a random UUID
 * through PrefUtils, which must already be initialised.
 */
package com.prirazo.lxpark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

/**
 * 图形验证码（4 位小写字母/数字）与设备标识。
 */
public class CodeUtils {
    //去掉容易混淆的 0 o 1 l i
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 6;

    //Android 2.2 部分机型上所有设备相同的 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static CodeUtils instance;

    private final Random random = new Random();
    private String code;

    /**
     * Created on first call; later calls return the same object, so any caller sees the code from
     * its last createBitmap.
     */
    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * 生成新的验证码图片，验证码可通过 getCode() 取得。
     */
    public Bitmap createBitmap() {
        // Replaced before drawing so getCode matches the image returned; it is null before the
        // first call.
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 240));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // 200 / 5 gives 40-pixel slots. Character i starts at 20 + 40·i plus 0 to 12, and its
        // baseline is at 49 plus 0 to 13.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            paint.setTextSkewX(random.nextFloat() * 0.6f - 0.3f);
            float x = step / 2f + i * step + random.nextInt(step / 3);
            float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        //干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的验证码（小写）。
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays below 160, so text and lines are darker than the light grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }

    /**
     * 设备唯一标识：优先 ANDROID_ID，否则生成 UUID 并保存在本地（键 "uuid"）。
     */
    public static String getUniqueID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        // Reached when ANDROID_ID is empty or the known shared value; the UUID saved on the first
        // call is reused on later calls.
        String uuid = PrefUtils.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefUtils.putString("uuid", uuid);
        }
        return uuid;
    }
}
