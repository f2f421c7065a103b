package com.prirazo.lxpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.server.ParkServer;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ParkServer server;
    private static int carParkDays;
    private static final List<ActivityController<?>> started = new ArrayList<>();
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
        ParkServer.bankPaid = false;
        // ButterKnife lets one @OnClick through per looper turn; a test that ends right after a click leaves it shut
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /**
     * The server's clock goes back to real time: a test that moved it leaves none of that to the next. The test's screens
     * close, so that their timers (the order screen asks for its order every 30 seconds) stop before the next test.
     */
    @After
    public void realClockAndNoScreens() {
        server.setClock(System.currentTimeMillis());
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that closed itself already
            }
        }
        started.clear();
    }

    /**
     * The seeded stay of 苏B12345 at 福田CBD is the open car-park order that the tests share: each test that pays it
     * sets the server's clock a day later than the one before, so that at any hour there is a night and a day left to pay.
     */
    protected static void laterAtTheCarPark() {
        server.setClock(System.currentTimeMillis() + ++carParkDays * 86400000L);
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Runs the steps with the server out of reach (a closed port), as with no network. */
    protected static void offline(Runnable steps) {
        System.setProperty("lxpark.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("lxpark.server", server.baseUrl());
        }
    }

    /** POSTs a body to a full URL without following redirects; returns the Location header or the body. */
    protected static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getHeaderField("Location") != null) {
            return c.getHeaderField("Location");
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
        }
        return text.toString("UTF-8");
    }

    /** Calls the server directly, as a setup step; returns the reply envelope. */
    protected static JSONObject api(String path, JSONObject params) throws Exception {
        return new JSONObject(post(server.baseUrl() + path, params.toString()));
    }

    /** Registers a new user through the server and signs the app in with its token; returns the phone number. */
    protected static String signedInUser() throws Exception {
        String phone = newPhone();
        api("/api/Users/Smscode", new JSONObject().put("MobilePhone", phone).put("msgtype", "Register_Code"));
        String code = server.smsTo(phone, "Register_Code");
        String token = api("/api/Users/Register", new JSONObject().put("MobilePhone", phone)
                .put("Password", md5("123456")).put("AuthCode", code).put("DeviceEIMI", "test-device").put("CityCode", "440300"))
                .getJSONObject("Data").getString("AccessToken");
        UserInfo.buildLoginInfo(phone, token, 1, null, 2);
        UserInfo.sharedUserInfo().uuid = "test-device";
        return phone;
    }

    protected static String token() {
        return UserInfo.sharedUserInfo().AccessToken;
    }

    /** Pay password 123456, set through the server, as the app knows it. */
    protected static void setPayPassword() throws Exception {
        api("/api/Users/SetPayPassword", new JSONObject().put("AccessToken", token()).put("PayPsw", md5("123456")));
        UserInfo.sharedUserInfo().PayPswState = 2;
    }

    /** Recharges the signed-in user's wallet as a paid Alipay order would: the server's Alipay notify completes it. */
    protected static void topUp(double yuan) throws Exception {
        String id = api("/api/Accounts/Recharge", new JSONObject().put("AccessToken", token()).put("Amount", yuan).put("PayType", 3))
                .getJSONObject("Data").getString("OrderId");
        assertEquals("success", post(server.baseUrl() + "/api/Pay/AlipayNotify", new JSONObject().put("out_trade_no", id).toString()));
    }

    protected static void addCar(String plate) throws Exception {
        api("/api/Cars/Create", new JSONObject().put("AccessToken", token()).put("CarNo", plate));
    }

    protected static double balance() throws Exception {
        return api("/api/Accounts/Amount", new JSONObject().put("AccessToken", token())).getJSONObject("Data").getDouble("Amount");
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types the pay password into the latest password dialog. */
    protected static void typePayPassword(String pwd) {
        ((GroupEditTextView) dialog().findViewById(R.id.dialog_paypwd_group_editText)).getEditView().setText(pwd);
    }

    /** The list inside a pull-to-refresh list view. */
    protected static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The app's own adapter of a list (pull-to-refresh lists wrap it with their header and footer). */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    protected static String md5(String s) {
        return com.prirazo.lxpark.util.CommonUtility.md5(s);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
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
