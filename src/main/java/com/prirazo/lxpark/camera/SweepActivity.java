/*
 * Lets the user pick an image and reads a coupon QR code from it. The album button starts a
 * picker, and onActivityResult passes the chosen Uri through readUri, loadBitmap, decodeQRCode and
 * parseCoupon. Each step turns any failure into null, and the next step passes that null on. When
 * all four coupon values are present and valid, the activity opens VoucherRemindActivity with them
 * and finishes. Otherwise it shows one toast.
 */
package com.prirazo.lxpark.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.voucher.VoucherRemindActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：从图片中识别优惠券二维码
 * 二维码内容 "UCouponCode=..&WXJLCPId=..&Copid=..&CMUid=.."，识别后进入优惠券领取
 * 图片由用户从相册选择
 */
public class SweepActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches, so it ignores results meant for other requests.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int MAX_SIDE = 1280;//解码前把图片缩到此边长以内

    @Bind(R.id.common_backview)
    View backview;//后退
    @Bind(R.id.ic_common_back)
    ImageView back;//后退的图片
    @Bind(R.id.common_tiltle)
    TextView title;//标签
    @Bind(R.id.sweep_album)
    Button album;//从相册选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Binding must follow setContentView so the ids exist, and initViews must follow binding
        // because it uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("扫一扫");
        ButtonUtility.setButtonFocusChanged(album);

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that offers images may answer this intent, and the picked item comes
                // back as a Uri in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still receives
        // the tap while the back icon's alpha follows the touch.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply with no Uri, is ignored here rather than reported.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            decodeImage(readUri(data.getData()));
        }
    }

    /**
     * 识别图片中的二维码，合格则打开优惠券领取页面
     */
    private void decodeImage(byte[] image) {
        // An unreadable Uri, an undecodable image, no QR code and a wrong text format all end in
        // the same toast.
        Map<String, String> values = parseCoupon(decodeQRCode(loadBitmap(image)));
        if (values == null) {
            toast("无效的二维码");
            return;
        }
        Intent intent = new Intent(this, VoucherRemindActivity.class);
        intent.putExtra("UCouponCode", values.get("UCouponCode"));
        intent.putExtra("WXJLCPId", values.get("WXJLCPId"));
        intent.putExtra("Copid", values.get("Copid"));
        intent.putExtra("CMUid", values.get("CMUid"));
        // Replaces the FINISH_POP style set in onCreate before this activity finishes behind the
        // newly pushed page.
        setFinishStyle(FinishStyle.FINISH_NONE);
        pushActivity(intent);
        finish();
    }

    /**
     * 按约定格式取出四个参数；格式不符返回 null
     */
    private static Map<String, String> parseCoupon(String text) {
        if (text == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        // The text is trimmed first, so a trailing newline does not stick to the last value. For
        // example, "UCouponCode=A1&WXJLCPId=12&Copid=3&CMUid=u9" gives four pairs. Each pair is
        // split at its first '=', so a value may itself contain '='. Pairs with no '=' or with an
        // empty key are skipped, and a repeated key keeps its last value.
        for (String pair : text.trim().split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                values.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        // Each of the four keys must be present with a non-empty value, or the whole code is
        // rejected.
        String[] keys = {"UCouponCode", "WXJLCPId", "Copid", "CMUid"};
        for (String key : keys) {
            String value = values.get(key);
            if (value == null || value.length() == 0) {
                return null;
            }
        }
        // parseInt rejects values such as "12a" or "3000000000", the second because it is beyond
        // int range.
        try {//优惠券领取页面按整数读取这两项
            Integer.parseInt(values.get("WXJLCPId"));
            Integer.parseInt(values.get("Copid"));
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /**
     * 用 ZXing 识别二维码文字；识别不出返回 null
     */
    private static String decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, and TRY_HARDER trades speed for more thorough scanning of the
        // image.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        // The same luminance source is tried first with HybridBinarizer. If that throws a
        // ReaderException, it is tried again with GlobalHistogramBinarizer. The result is null
        // only when both fail.
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            try {
                Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
                return result.getText();
            } catch (ReaderException e2) {
                return null;
            }
        }
    }

    /**
     * 解码图片，过大时按 2 的幂缩小
     */
    private static Bitmap loadBitmap(byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        int sample = 1;
        // Halves until both sides fit. For example, 4000x3000 tries 1 (4000 > 1280), then 2 (2000
        // > 1280), then stops at 4 with 1000x750. When the bounds can't be read, outWidth is -1,
        // the loop stops at 1 and the second decode returns null.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * A Uri that can't be opened (an IOException) or that lacks read permission (a
     * SecurityException) is logged and yields null.
     */
    private byte[] readUri(Uri uri) {
        try {
            return readAll(getContentResolver().openInputStream(uri));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, and closes it in finally even when a
     * read throws. A null stream gives null.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
