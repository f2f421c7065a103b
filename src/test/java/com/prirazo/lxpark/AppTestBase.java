package com.prirazo.lxpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.server.ParkServer;
import com.prirazo.lxpark.ui.MainActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ParkServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ParkServer.start("127.0.0.1", 0);
        }
        System.setProperty("lxpark.server", server.baseUrl());
    }

    @Before
    public void freshSession() throws Exception {
        Field field = UserInfo.class.getDeclaredField("gUserInfo");
        field.setAccessible(true);
        field.set(null, null);
        Constants.citycode = "440300";
        UserInfo.sharedUserInfo().getAccountInfo();
        MainActivity.resCarno = null;
        // the launcher registers WeChat before any payment screen can open
        MainActivity.api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", true);
        // the billing stand-ins answer unpaid unless a test says otherwise
        PayTask.paid = false;
        WXAPIFactory.errCode = -2;
        // ButterKnife lets one @OnClick through per looper turn; a test that ends right after a click leaves it shut
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Calls the server directly, as a setup step; returns the reply envelope. */
    protected static JSONObject api(String path, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Registers a new user through the server and signs the app in with its token; returns the phone number. */
    protected static String signedInUser() throws Exception {
        String phone = newPhone();
        String code = api("/api/Users/Smscode", new JSONObject().put("MobilePhone", phone).put("msgtype", "Register_Code"))
                .getJSONObject("Data").getString("AuthCode");
        String token = api("/api/Users/Register", new JSONObject().put("MobilePhone", phone)
                .put("Password", md5("123456")).put("AuthCode", code).put("DeviceEIMI", "test-device").put("CityCode", "440300"))
                .getJSONObject("Data").getString("AccessToken");
        UserInfo.buildLoginInfo(phone, token, 1, null, 2);
        UserInfo.sharedUserInfo().uuid = "test-device";
        return phone;
    }

    protected static String md5(String s) {
        return com.prirazo.lxpark.util.CommonUtility.md5(s);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Lets the main looper run until the condition holds (HTTP replies arrive from another thread). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent awaitStarted(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        await(target.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    /** Clicks, then lets the main looper run, as a user's next tap would come after it. */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
