/*
 * Drives the plate, street-parking, order, car-park and map screens under Robolectric, mixing UI
 * taps with direct API calls that prepare or check what the server holds. A typical test signs in,
 * creates plates through /api/Cars/Create, optionally sets a pay password and balance with wallet,
 * then starts an activity and taps through it. Each Intent it launches is picked up with
 * awaitStarted and opened with follow, because one activity does not open the next on its own
 * here. Server data lasts across tests, so plates come from a class-wide counter, berths are
 * chosen by freeBerth and the @After hook ends any running street order. Several tests also change
 * static state such as Constants.citycode, UserInfo fields and MainActivity.resCarno, and move the
 * server clock.
 */
package com.prirazo.lxpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.service.TimeService;
import com.prirazo.lxpark.service.TimeService2;
import com.prirazo.lxpark.ui.AddtimeSuccessActivity;
import com.prirazo.lxpark.ui.AfterOrderpayActivity;
import com.prirazo.lxpark.ui.BerthPayActivity;
import com.prirazo.lxpark.ui.CarManageActivity;
import com.prirazo.lxpark.ui.CreatePlateActivity;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.MapActivity;
import com.prirazo.lxpark.ui.NextpayRuleActivity;
import com.prirazo.lxpark.ui.OrderNewActivity;
import com.prirazo.lxpark.ui.ParkLoadActivity;
import com.prirazo.lxpark.ui.PayModeActivity;
import com.prirazo.lxpark.ui.PaySuccessActivity;
import com.prirazo.lxpark.ui.RechargeMoneyActivity;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.voucher.VoucherSelActivity;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plates, street parking (post-paid, prepaid, renewal, next-day time), its orders, car-park orders and the map. */
public class ParkingJobsTest extends AppTestBase {
    /**
     * Counter shared by every test in the class. Seeding it from System.nanoTime makes the first
     * plate differ between runs against a server that kept plates from an earlier run.
     */
    private static int plates = (int) (System.nanoTime() % 90000);

    /** A plate no other test has used (plates carry running orders on the server). */
    private static String newPlate() {
        // Post-increments the counter and maps it into 10000..99999, so a non-negative counter
        // always gives five digits. For example, 89999 gives 粤B99999 and the next call, 90000,
        // wraps to 粤B10000.
        return "粤B" + (10000 + (plates++ % 90000));
    }

    /**
     * kv holds alternating keys and values, added after the signed-in user's AccessToken.
     * call("/api/Cars/Create", "CarNo", "粤B12345") sends {"AccessToken": token, "CarNo":
     * "粤B12345"}. An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1], and a key that
     * is not a String throws ClassCastException.
     */
    private static JSONObject call(String path, Object... kv) throws Exception {
        JSONObject o = new JSONObject().put("AccessToken", token());
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return api(path, o);
    }

    /**
     * Creates the plate through the API rather than the screens, and does not check the reply, so
     * a refused plate shows up only in a later assertion.
     */
    private static String addPlate() throws Exception {
        String plate = newPlate();
        call("/api/Cars/Create", "CarNo", plate);
        return plate;
    }

    /** Setup: pay password 123456 and a balance. */
    private static void wallet(int yuan) throws Exception {
        setPayPassword();
        // With yuan 0 no top-up is made and the balance stays as it was.
        // prepayWithTooLittleBalanceOffersRecharge relies on this to reach the recharge dialog.
        if (yuan > 0) topUp(yuan);
    }

    /** The first berth of the list that no one else stands on. */
    private static String freeBerth(String... berths) throws Exception {
        for (String b : berths) {
            // Status "1" counts as free. The berths are tried in the order given, one request
            // each, so callers that pass the same list in a different order pick from a different
            // end.
            if ("1".equals(call("/api/Transaction/BerthStatus", "berthcode", b).getJSONObject("Data").getString("status"))) return b;
        }
        // Reached only when every listed berth is taken, which fails the test instead of returning
        // a busy berth.
        throw new AssertionError("no free berth");
    }

    private static String postPaid() throws Exception {
        String berth = freeBerth("100101", "100102", "100103", "100104", "100106", "100107", "100108", "100109", "100110");
        // Opens a post-paid order on the berth for the first plate of the signed-in user in city
        // 440300. The @After hook ends it again.
        JSONObject d = call("/api/Transaction/ParkLastApply", "berthcode", berth, "CityCode", "440300").getJSONObject("Data");
        // The whole Data object is the assertion message, so a refusal shows the server's own
        // reason.
        assertEquals(d.toString(), "1", d.getString("status"));
        return berth;
    }

    /** Frees the berths: a running order of the signed-in user is ended now (a device time, as the app sends it). */
    @After
    public void endRunningOrder() throws Exception {
        // Tests that never signed in have no token and nothing to end.
        if (token() == null) return;
        JSONObject r = call("/api/UserParkingPay/GetParkRPOrderList", "Type", 2);
        // Only a reply with RetCode 0 whose order has OrderStatus 1, the running state, is ended.
        // Finished orders and error replies are left alone.
        if (r.getInt("RetCode") == 0 && r.getJSONObject("Data").getInt("OrderStatus") == 1) {
            // The end time is the device's wall clock in local time. Tests that moved the server
            // clock with setClock still send the device's current time here.
            call("/api/Transaction/FinishOrder", "ordercode", r.getJSONObject("Data").getString("BargainOrderCode"),
                    "memberberthendparkingtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    private static void typePlate(Activity a, String plate) {
        // Relies on the plate view keeping its EditText as child 0. A different layout fails with
        // a ClassCastException here, not with an assertion.
        EditText entry = (EditText) ((ViewGroup) a.findViewById(R.id.activity_lpv)).getChildAt(0);
        entry.setText(plate);
    }

    /** Taps a row of a CommonWheelView (row 0 is the blank one above the first item). */
    private static void wheel(Activity a, int id, int item) {
        ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(item + 1).performClick();
    }

    /** Types into a six-box GroupEditTextView (its hidden EditText). */
    private static void boxes(Activity a, int id, String s) {
        ((EditText) ((ViewGroup) a.findViewById(id)).getChildAt(1)).setText(s);
    }

    /**
     * The copy keeps the launched Intent's extras but retargets it at cls in the test application,
     * so the next activity starts with exactly the data its caller sent. The Intent passed in is
     * not changed.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        return start(cls, new Intent(intent).setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    // ---- plates ----

    @Test
    public void addPlateFromCarManage() throws Exception {
        signedInUser();
        CarManageActivity manage = start(CarManageActivity.class, new Intent().putExtra("root", true));
        await("empty list", () -> manage.findViewById(R.id.carmanage_empty).getVisibility() == View.VISIBLE);
        click(manage, R.id.carmanage_addcar);
        Intent add = awaitStarted(manage, CreatePlateActivity.class);
        CreatePlateActivity create = follow(add, CreatePlateActivity.class);
        // A new plate screen starts with the prefix 苏B already filled in.
        assertEquals("苏B", ((EditText) ((ViewGroup) create.findViewById(R.id.activity_lpv)).getChildAt(0)).getText().toString());
        typePlate(create, "苏B12345");
        // The second setText replaces the first, leaving a seven-character entry. The tap below
        // must be refused with the toast awaited after it.
        typePlate(create, "苏B1234");
        click(create, R.id.createcar_sure);
        awaitToast("车牌号不能为空");
        click(create, R.id.ll_pwsercar);
        // Inserts D after the prefix of a fresh plate, for example 粤B12345 becomes 粤BD12345, eight
        // characters in all. It is typed only after the ll_pwsercar tap.
        String plate = newPlate().replace("粤B", "粤BD");
        typePlate(create, plate);
        click(create, R.id.createcar_sure);
        await("plate created", create::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller. The result
        // Intent is read here and fed to CarManageActivity by hand with receiveResult.
        Intent result = shadowOf(create).getResultIntent();
        assertEquals(plate, result.getStringExtra("carno"));
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, result);
        assertEquals(plate, text(row(manage.findViewById(R.id.carmanage_carlist), 0), R.id.item_carlist_carno));
        // Exactly one plate on the server shows the create screen posted the plate once and the
        // list did not add a second.
        assertEquals(1, call("/api/Cars/List").getJSONArray("Items").length());
    }

    @Test
    public void addPlateAfterTheListFailed() throws Exception {
        signedInUser();
        List<CarManageActivity> opened = new ArrayList<>();
        // The activity is collected in a list because the lambda cannot assign a local variable.
        // The wait ends once the dialog is no longer showing, after the failed request.
        offline(() -> { // the list request fails
            opened.add(start(CarManageActivity.class, new Intent().putExtra("root", true)));
            await("list failed", () -> !dialog().isShowing());
        });
        CarManageActivity manage = opened.get(0);
        click(manage, R.id.carmanage_addcar);
        Intent add = awaitStarted(manage, CreatePlateActivity.class);
        // The plate is made through the API, and only its carno is handed back as a result. A row
        // appearing shows the returned plate is shown even though the list itself never loaded.
        String plate = addPlate();
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("carno", plate));
        assertEquals(plate, text(row(manage.findViewById(R.id.carmanage_carlist), 0), R.id.item_carlist_carno));
    }

    @Test
    public void seePlatesAtMostFive() throws Exception {
        signedInUser();
        // Five plates is the point at which the add button is hidden and the add text is shown
        // instead, as the asserts below check.
        for (int i = 0; i < 5; i++) addPlate();
        CarManageActivity manage = start(CarManageActivity.class, new Intent().putExtra("root", true));
        await("list", () -> ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount() > 0);
        assertEquals(5, ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount());
        assertEquals(View.GONE, manage.findViewById(R.id.carmanage_addcar).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.carmanage_addtext).getVisibility());
    }

    @Test
    public void deletePlate() throws Exception {
        signedInUser();
        String first = addPlate();
        String second = addPlate();
        CarManageActivity manage = start(CarManageActivity.class, new Intent().putExtra("root", true));
        await("list", () -> ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount() > 0);
        click(manage, R.id.common_text);
        // Row 1 is the second plate only while the list keeps creation order. The confirm text
        // below checks that it is the plate being deleted.
        row(manage.findViewById(R.id.carmanage_carlist), 1).findViewById(R.id.item_carlist_del).performClick();
        // The dialog names the plate, so a mismatch here means the wrong row was hit.
        assertEquals("确认删除车牌" + second + "?", text(dialog().findViewById(R.id.dialog_pay_content), R.id.dialog_pay_content));
        dialog().findViewById(R.id.dialog_pay_sure).performClick();
        await("deleted", () -> ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount() == 1);
        // After the delete, the only plate left on the server must be the first one.
        assertEquals(first, call("/api/Cars/List").getJSONArray("Items").getJSONObject(0).getString("CarNo"));
    }

    @Test
    public void makePlateDefault() throws Exception {
        signedInUser();
        addPlate();
        String second = addPlate();
        CarManageActivity manage = start(CarManageActivity.class, new Intent().putExtra("root", true));
        await("list", () -> ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount() > 0);
        click(manage, R.id.common_text);
        row(manage.findViewById(R.id.carmanage_carlist), 1).findViewById(R.id.item_carlist_bind).performClick();
        // The bind is confirmed through the shared UserInfo singleton's selcarno rather than the
        // screen.
        await("bound", () -> second.equals(UserInfo.sharedUserInfo().selcarno));
        assertEquals("修改绑定车牌成功！", text(dialog().findViewById(R.id.dialog_promat_content), R.id.dialog_promat_content));
        // Index 1 is the second plate in the server's list, now marked Bind 1.
        assertEquals(1, call("/api/Cars/List").getJSONArray("Items").getJSONObject(1).getInt("Bind"));
    }

    @Test
    public void autoPayOnAndOff() throws Exception {
        signedInUser();
        addPlate();
        CarManageActivity manage = start(CarManageActivity.class, new Intent().putExtra("root", true));
        await("list", () -> ((ListView) manage.findViewById(R.id.carmanage_carlist)).getAdapter().getCount() > 0);
        SwitchButton sw = row(manage.findViewById(R.id.carmanage_carlist), 0).findViewById(R.id.item_carlist_switch_auto);
        sw.performClick();
        assertEquals("开通自动支付", text(dialog().findViewById(R.id.dialog_both_title), R.id.dialog_both_title));
        // Cancel must leave the switch off on screen and IsAutomatic 0 on the server.
        dialog().findViewById(R.id.dialog_both_cancel).performClick();
        assertFalse(((SwitchButton) row(manage.findViewById(R.id.carmanage_carlist), 0).findViewById(R.id.item_carlist_switch_auto)).isChecked());
        assertEquals(0, call("/api/Cars/List").getJSONArray("Items").getJSONObject(0).getInt("IsAutomatic"));
        ListView shown = manage.findViewById(R.id.carmanage_carlist);
        // From here the switch is read from the ListView's own laid-out child, so the check sees
        // the view actually on screen.
        await("row shown", () -> shown.getChildCount() > 0);
        shown.getChildAt(0).findViewById(R.id.item_carlist_switch_auto).performClick();
        // The back key dismisses the dialog without either button. The 100 ms idle lets the
        // dismissal run before the switch is read, and it must stay off.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(((SwitchButton) shown.getChildAt(0).findViewById(R.id.item_carlist_switch_auto)).isChecked());
        row(manage.findViewById(R.id.carmanage_carlist), 0).findViewById(R.id.item_carlist_switch_auto).performClick();
        dialog().findViewById(R.id.dialog_both_sure).performClick();
        await("on", () -> ((SwitchButton) row(manage.findViewById(R.id.carmanage_carlist), 0).findViewById(R.id.item_carlist_switch_auto)).isChecked());
        // The success prompt is acknowledged before the server is asked, and IsAutomatic must then
        // be 1.
        dialog().findViewById(R.id.dialog_promat_sure).performClick();
        assertEquals(1, call("/api/Cars/List").getJSONArray("Items").getJSONObject(0).getInt("IsAutomatic"));
        SwitchButton on = row(manage.findViewById(R.id.carmanage_carlist), 0).findViewById(R.id.item_carlist_switch_auto);
        on.performClick();
        // Turning an enabled switch off asks a different question than turning it on.
        assertEquals("确认关闭自动支付功能吗？", text(dialog().findViewById(R.id.dialog_both_title), R.id.dialog_both_title));
        dialog().findViewById(R.id.dialog_both_sure).performClick();
        awaitPromat("关闭自动支付成功！");
        assertEquals(0, call("/api/Cars/List").getJSONArray("Items").getJSONObject(0).getInt("IsAutomatic"));
    }

    private static void awaitPromat(String promat) {
        // Each poll checks that a dialog exists and has a prompt view before reading it. While one
        // dialog replaces another, the wait simply keeps polling instead of throwing.
        await(promat, () -> dialog() != null && dialog().findViewById(R.id.dialog_promat_content) != null
                && promat.equals(text(dialog().findViewById(R.id.dialog_promat_content), R.id.dialog_promat_content)));
    }

    // ---- the street-parking tile ----

    private static MainActivity main() {
        // The static field outlives each activity. Clearing it makes the wait below end only after
        // this start has loaded the plates.
        MainActivity.resCarno = null;
        MainActivity main = start(MainActivity.class);
        await("plates", () -> MainActivity.resCarno != null);
        return main;
    }

    @Test
    public void streetTileRoutes() throws Exception {
        signedInUser();
        MainActivity main = main();
        click(main, R.id.main_outsidepark);
        // With no plate yet, the tile opens plate creation.
        awaitStarted(main, CreatePlateActivity.class);
        addPlate();
        // A fresh MainActivity is needed so it loads the plate just created. The old one still
        // holds the empty list.
        main = main();
        click(main, R.id.main_outsidepark);
        // A plate with no order opens the berth screen with type 4.
        assertEquals(4, awaitStarted(main, BerthPayActivity.class).getIntExtra("type", 0));
        postPaid();
        click(main, R.id.main_outsidepark);
        // Once a post-paid order runs on the plate, the same tile opens the orders screen with
        // Type 2.
        assertEquals(2, awaitStarted(main, OrderNewActivity.class).getIntExtra("Type", 0));
    }

    @Test
    public void streetTileWithWardenRecordOpensOrders() throws Exception {
        signedInUser();
        // A fixed plate rather than one from newPlate. With it, the tile opens the orders screen
        // with Type 3.
        call("/api/Cars/Create", "CarNo", "粤B88888");
        MainActivity main = main();
        click(main, R.id.main_outsidepark);
        assertEquals(3, awaitStarted(main, OrderNewActivity.class).getIntExtra("Type", 0));
    }

    // ---- post-paid street parking ----

    @Test
    public void applyPostPaidAtBerth() throws Exception {
        signedInUser();
        String plate = addPlate();
        MainActivity main = main();
        click(main, R.id.main_outsidepark);
        BerthPayActivity pay = follow(awaitStarted(main, BerthPayActivity.class), BerthPayActivity.class);
        // Scans from the high end of the berths that postPaid scans from the low end.
        String berth = freeBerth("100110", "100109", "100108", "100107", "100106");
        // Six digits fill every box and trigger the berth lookup. An unknown berth must toast and
        // leave the apply button disabled.
        boxes(pay, R.id.berthpay_group_editText_after, "999999");
        awaitToast("泊位号不存在");
        assertFalse(pay.findViewById(R.id.berthpay_after_sure).isEnabled());
        boxes(pay, R.id.berthpay_group_editText_after, berth);
        await("tariff", () -> pay.findViewById(R.id.berthpay_berthinfo_info).getVisibility() == View.VISIBLE);
        // The shown tariff and plate come from the berth lookup and the signed-in user's plates.
        assertEquals("5元每60分钟", text(pay, R.id.berthpay_after_firstcharge));
        assertEquals(plate, text(pay, R.id.berthpay_after_carno));
        click(pay, R.id.berthpay_after_sure);
        Intent[] started = new Intent[1];
        // Each poll runs the looper for 500 ms and takes the next started activity, so other
        // activities started on the way are used up and skipped. The one-slot array lets the
        // lambda hand the match out.
        await("applied", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            started[0] = shadowOf(pay).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().equals(PaySuccessActivity.class.getName());
        });
        Intent ok = started[0];
        // Type 6 is what the success screen gets after a post-paid apply. It must show the applied
        // text and lead on to the orders screen.
        assertEquals(6, ok.getIntExtra("type", 0));
        PaySuccessActivity success = follow(ok, PaySuccessActivity.class);
        assertEquals("申请成功", text(success, R.id.pay_success_remindtext));
        click(success, R.id.pay_success_aftersure);
        awaitStarted(success, OrderNewActivity.class);
    }

    // ---- prepaid street parking (apply-type 2 city) ----

    private static final String[] GZ = {"200101", "200102", "200103", "200104", "200105"};

    private static String prepaid() throws Exception {
        String berth = freeBerth(GZ);
        // Prepaid orders in city 440100 need the pay password, sent as its MD5. Callers set it up
        // first with wallet.
        JSONObject d = call("/api/Transaction/ParkApply", "berthcode", berth, "time", 60, "paypwd", md5("123456"), "citycode", "440100")
                .getJSONObject("Data");
        assertEquals(d.toString(), "1", d.getString("status"));
        return berth;
    }

    /** What the server asks for parking time minutes on the berth (ordercode: a renewal; "bespeak": next-day time). */
    private static String quote(String berth, int minutes, String order) throws Exception {
        JSONObject d = call("/api/Transaction/GetParkPrice", "berthcode", berth, "parktimes", minutes, "citycode", Constants.citycode,
                "bespeak".equals(order) ? "stype" : "ordercode", order == null ? "" : order).getJSONObject("Data");
        // Formats with Locale.ROOT to two decimals, so a price of 7.5 gives "7.50" whatever the
        // default locale, matching the screen text built from it.
        return String.format(java.util.Locale.ROOT, "%.2f", d.getJSONObject("data").getDouble("price"));
    }

    private static BerthPayActivity fromParkLoad(String city) {
        // Both statics are set before ParkLoadActivity starts, so its park tap opens the berth
        // screen with type 5, the prepaid path, as asserted below.
        Constants.citycode = city;
        UserInfo.sharedUserInfo().applytype = 2;
        ParkLoadActivity load = start(ParkLoadActivity.class);
        click(load, R.id.parkload_park);
        Intent i = awaitStarted(load, BerthPayActivity.class);
        assertEquals(5, i.getIntExtra("type", 0));
        return follow(i, BerthPayActivity.class);
    }

    @Test
    public void prepayBerth() throws Exception {
        signedInUser();
        String plate = addPlate();
        wallet(50);
        BerthPayActivity pay = fromParkLoad("440100");
        await("balance", () -> text(pay, R.id.berthpay_balance).equals("账户余额：50.00元"));
        String berth = freeBerth(GZ);
        boxes(pay, R.id.berthpay_group_editText, berth);
        // Wheel item 1 of the hour wheel and item 1 of the minute wheel give 90 minutes in city
        // 440100. The quote for 90 and the timelong of 90 asserted below agree with this.
        wheel(pay, R.id.berthpay_wheelhour, 1);
        wheel(pay, R.id.berthpay_wheelminute, 1);
        String price = quote(berth, 90, null);
        await("price", () -> text(pay, R.id.berthpay_payment).equals("应付停车费：" + price + "元"));
        click(pay, R.id.berthpay_sure);
        // A wrong password must toast and leave the screen able to try again with the right one.
        typePayPassword("654321");
        awaitToast("支付密码错误");
        click(pay, R.id.berthpay_sure);
        typePayPassword("123456");
        Intent ok = awaitStarted(pay, PaySuccessActivity.class);
        assertEquals(0, ok.getIntExtra("type", -1));
        assertEquals(90, ok.getIntExtra("timelong", 0));
        JSONObject order = call("/api/UserParkingPay/GetParkRPOrderList", "Type", 2).getJSONObject("Data");
        assertEquals(berth, order.getString("BerthCode"));
        assertEquals("90", order.getString("ApplyActualDuration"));
        // The balance drops by exactly the quoted price, within 0.001 for rounding in doubles.
        assertEquals(50 - Double.parseDouble(price), balance(), 0.001);
        // Index 0 of the server's plate list is the plate created at the start.
        assertEquals(plate, call("/api/Cars/List").getJSONArray("Items").getJSONObject(0).getString("CarNo"));
    }

    @Test
    public void prepayTimeComesInTheCityUnit() throws Exception {
        signedInUser();
        addPlate();
        BerthPayActivity pay = fromParkLoad("440600"); // 佛山 sells whole hours
        wheel(pay, R.id.berthpay_wheelhour, 1);
        // Three children in the minute wheel mean the only minute choice is 00, as the assertion
        // message states.
        assertEquals("minutes: 00 alone", 3, ((ViewGroup) ((ViewGroup) pay.findViewById(R.id.berthpay_wheelminute)).getChildAt(0)).getChildCount());
    }

    @Test
    public void prepayWithTooLittleBalanceOffersRecharge() throws Exception {
        signedInUser();
        addPlate();
        wallet(0);
        BerthPayActivity pay = fromParkLoad("440100");
        String berth = freeBerth(GZ);
        boxes(pay, R.id.berthpay_group_editText, berth);
        // Hour item 2 is two hours, hence the 120-minute quote.
        wheel(pay, R.id.berthpay_wheelhour, 2);
        String price = quote(berth, 120, null);
        await("price", () -> text(pay, R.id.berthpay_payment).equals("应付停车费：" + price + "元"));
        click(pay, R.id.berthpay_sure);
        // With no balance, the pay tap opens the recharge question instead of the password entry.
        // Its button leads to RechargeMoneyActivity.
        assertEquals("您的余额不足,是否立即充值", text(dialog().findViewById(R.id.dialog_bothremind_content), R.id.dialog_bothremind_content));
        dialog().findViewById(R.id.dialog_bothremind_forget).performClick();
        awaitStarted(pay, RechargeMoneyActivity.class);
    }

    private static long at(LocalDate day, int hour, int minute) {
        // Uses the device's time zone, so setClock gets the epoch of that wall-clock time as this
        // machine reads it.
        return day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Waits for the screen to show the balance that the server holds (it checks the price against it). */
    private static void awaitBalance(BerthPayActivity pay) throws Exception {
        // The server balance is read once and formatted to two decimals. The screen must then show
        // the same value before the pay tap.
        String shown = String.format(java.util.Locale.ROOT, "账户余额：%.2f元", balance());
        await("balance", () -> text(pay, R.id.berthpay_balance).equals(shown));
    }

    private static OrderNewActivity orders() {
        OrderNewActivity o = start(OrderNewActivity.class, new Intent().putExtra("Type", 2));
        await("road order", () -> o.findViewById(R.id.ordernew_roadside).getVisibility() == View.VISIBLE);
        return o;
    }

    @Test
    public void renewPrepaidOrder() throws Exception {
        signedInUser();
        addPlate();
        wallet(50);
        Constants.citycode = "440100";
        String berth = prepaid();
        main();
        OrderNewActivity o = orders();
        assertEquals("预买金额", text(o, R.id.ordernew_inorder_pricetype));
        assertEquals("停车倒计时", text(o, R.id.ordernew_inorder_parkstate));
        click(o, R.id.ordernew_inorder_renew);
        Intent i = awaitStarted(o, BerthPayActivity.class);
        // Renewal opens the berth screen with type 3, and its ordercode extra makes the quote a
        // renewal price.
        assertEquals(3, i.getIntExtra("type", 0));
        BerthPayActivity pay = follow(i, BerthPayActivity.class);
        wheel(pay, R.id.berthpay_wheelhour, 1);
        String price = quote(berth, 60, i.getStringExtra("ordercode"));
        await("price", () -> text(pay, R.id.berthpay_payment).equals("应付停车费：" + price + "元"));
        awaitBalance(pay);
        click(pay, R.id.berthpay_sure);
        typePayPassword("123456");
        assertEquals(0, awaitStarted(pay, PaySuccessActivity.class).getIntExtra("type", -1));
        JSONObject order = call("/api/UserParkingPay/GetParkRPOrderList", "Type", 2).getJSONObject("Data");
        assertEquals(berth, order.getString("BerthCode"));
        // The first 60 prepaid minutes plus 60 renewed give 120.
        assertEquals("120", order.getString("ApplyActualDuration"));
    }

    @Test
    public void buyNextDayTime() throws Exception {
        signedInUser();
        addPlate();
        wallet(50);
        Constants.citycode = "440100";
        LocalDate day = LocalDate.now().plusDays(1);
        // Tomorrow at 00:25 is set before the order, so both the prepaid order and the next-day
        // purchase run at that time.
        server.setClock(at(day, 0, 25));
        String berth = prepaid();
        main();
        OrderNewActivity o = orders();
        click(o, R.id.ordernew_inorder_addtime);
        Intent i = awaitStarted(o, BerthPayActivity.class);
        // The add-time button opens the berth screen with type 2, the next-day path.
        assertEquals(2, i.getIntExtra("type", 0));
        BerthPayActivity pay = follow(i, BerthPayActivity.class);
        click(pay, R.id.berthpay_rule);
        awaitStarted(pay, NextpayRuleActivity.class);
        boxes(pay, R.id.berthpay_group_editText, berth);
        wheel(pay, R.id.berthpay_wheelhour, 2);
        String price = quote(berth, 120, "bespeak");
        await("price", () -> text(pay, R.id.berthpay_payment).equals("应付停车费：" + price + "元"));
        // Two hours bought for the next morning span 7:30 to 9:30.
        assertTrue(text(pay, R.id.berthpay_ordertime).endsWith("7:30-9:30"));
        double before = balance();
        awaitBalance(pay);
        click(pay, R.id.berthpay_sure);
        typePayPassword("123456");
        awaitStarted(pay, AddtimeSuccessActivity.class);
        assertTrue(UserInfo.sharedUserInfo().isParkOrder);
        assertEquals(before - Double.parseDouble(price), balance(), 0.001);
        // bought at 00:25, the time counts from the same day's 7:30; bought at noon, from the next day's
        assertEquals("545", call("/api/UserParkingPay/GetParkRPOrderList", "Type", 2).getJSONObject("Data").getString("ApplyActualDuration"));
        server.setClock(at(day, 12, 0));
        JSONObject noon = call("/api/Transaction/BespeakApply", "berthcode", berth, "time", 60, "paypwd", md5("123456"), "citycode", "440100");
        // Applying for 60 minutes at noon counts from the next day's 7:30, so it ends at 08:30 of
        // day plus one.
        assertEquals(day.plusDays(1) + " 08:30:00", noon.getJSONObject("Data").getJSONObject("data").getString("EndParkTime"));
    }

    // ---- the current street order ----

    private static void runService(Activity a, Class<? extends android.app.Service> cls) {
        // The activity must have asked for exactly this service next.
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them. The service is built with the
        // recorded Intent and given one start command, flags 0 and start id 1, and idle then runs
        // what it posted.
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void seeCurrentStreetOrder() throws Exception {
        signedInUser();
        addPlate();
        String berth = postPaid();
        // 61 minutes on the server clock gives the 01 hour and 01 minute shown below.
        server.advanceMinutes(61);
        OrderNewActivity o = orders();
        assertEquals(berth, text(o, R.id.ordernew_inorder_berthcode));
        assertEquals("订单金额", text(o, R.id.ordernew_inorder_pricetype));
        assertEquals("缴费驶离", text(o, R.id.ordernew_inorder_btnout));
        runService(o, TimeService.class);
        assertEquals("01", text(o, R.id.ordernew_inorder_hour));
        assertEquals("01", text(o, R.id.ordernew_inorder_min));
        String sec = text(o, R.id.ordernew_inorder_sec);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.parseInt(sec) + 1, Integer.parseInt(text(o, R.id.ordernew_inorder_sec)));
    }

    @Test
    public void noStreetOrderShowsEmpty() throws Exception {
        signedInUser();
        OrderNewActivity o = start(OrderNewActivity.class, new Intent().putExtra("Type", 2));
        await("empty", () -> o.findViewById(R.id.ordernew_empty).getVisibility() == View.VISIBLE);
        // With no order, only the empty view shows. The roadside block stays gone.
        assertEquals(View.GONE, o.findViewById(R.id.ordernew_roadside).getVisibility());
    }

    @Test
    public void endPostPaidWithArrears() throws Exception {
        signedInUser();
        addPlate();
        // 10:00 tomorrow puts the 30 minutes below inside the day's first hour, charged at 5.00.
        server.setClock(at(LocalDate.now().plusDays(1), 10, 0)); // half an hour of the day's first hour
        String berth = postPaid();
        server.advanceMinutes(30);
        OrderNewActivity o = orders();
        click(o, R.id.ordernew_inorder_btnout);
        dialog().findViewById(R.id.dialog_pay_order).performClick();
        // Tapping the dialog's order button leaves the order running, OrderStatus 1, on the
        // server.
        assertEquals(1, call("/api/UserParkingPay/GetParkRPOrderList", "Type", 2).getJSONObject("Data").getInt("OrderStatus"));
        click(o, R.id.ordernew_inorder_btnout);
        assertEquals("确定结束此次停车？", text(dialog().findViewById(R.id.dialog_pay_content), R.id.dialog_pay_content));
        dialog().findViewById(R.id.dialog_pay_sure).performClick();
        Intent i = awaitStarted(o, AfterOrderpayActivity.class);
        assertEquals(1, i.getIntExtra("applytype", 0));
        assertEquals(berth, i.getStringExtra("berthcode"));
        // The arrears are the 5.00 of the first hour, even though only 30 minutes passed.
        assertEquals("5.00", i.getStringExtra("parkprice"));
        AfterOrderpayActivity after = follow(i, AfterOrderpayActivity.class);
        GroupEditTextView boxes = dialog().findViewById(R.id.dialog_setpaypwd_group_editText);
        // Entered twice, once to set and once to confirm. Then the success toast shows and
        // PayModeActivity opens with type 1.
        boxes.setTextStr("123456");
        boxes.setTextStr("123456");
        awaitToast("设置成功！");
        assertEquals(1, awaitStarted(after, PayModeActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void endOrderThatEndedElsewhere() throws Exception {
        signedInUser();
        addPlate();
        postPaid();
        server.advanceMinutes(2);
        OrderNewActivity o = orders();
        // Ends the order through the API while the screen still shows it running. Ending it from
        // the screen must then toast, keep the activity open and close the dialog.
        endRunningOrder();
        click(o, R.id.ordernew_inorder_btnout);
        dialog().findViewById(R.id.dialog_pay_sure).performClick();
        awaitToast("订单已结束");
        assertFalse(o.isFinishing());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void arrearsCheckThatDoesNotEndStops() throws Exception {
        signedInUser();
        addPlate();
        server.setClock(at(LocalDate.now().plusDays(1), 10, 0));
        postPaid();
        server.advanceMinutes(30);
        OrderNewActivity o = orders();
        click(o, R.id.ordernew_inorder_btnout);
        dialog().findViewById(R.id.dialog_pay_sure).performClick();
        // The button text changes once the end request has gone through and payment is awaited.
        await("ended", () -> text(o, R.id.ordernew_inorder_btnout).equals("去支付"));
        // Moves the looper clock 30 seconds at once, past the limit, so the check gives up before
        // its first real-time poll.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30)); // the 30-second limit, before the first check (3 s real time)
        awaitToast("订单未正常结束，请重试");
        assertFalse(dialog().isShowing());
        while (shadowOf(o).getNextStartedActivity() != null) ; // what started before the limit
        long end = System.currentTimeMillis() + 5000;
        // Five seconds of real time with the looper idled every 50 ms. Nothing new may start in
        // that time, which shows the checking has stopped.
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(shadowOf(o).getNextStartedActivity());
    }

    @Test
    public void endPostPaidPaidAutomatically() throws Exception {
        signedInUser();
        addPlate();
        wallet(20);
        server.setClock(at(LocalDate.now().plusDays(1), 10, 0));
        postPaid();
        server.advanceMinutes(30);
        OrderNewActivity o = orders();
        click(o, R.id.ordernew_inorder_btnout);
        dialog().findViewById(R.id.dialog_pay_sure).performClick();
        awaitToast("订单已结束,自动扣费成功");
        assertTrue(o.isFinishing());
        // 20 yuan less the 5.00 for the first hour leaves 15.
        assertEquals(15.0, balance(), 0.001);
    }

    @Test
    public void reportCarHasLeft() throws Exception {
        signedInUser();
        addPlate();
        postPaid();
        server.advanceMinutes(2);
        OrderNewActivity o = orders();
        click(o, R.id.ordernew_inorder_abnormal);
        Dialog picker = dialog();
        DatePicker date = findView(picker.getWindow().getDecorView(), DatePicker.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday is before the order began, so the server's rule in the prompt refuses it. The
        // default date is then accepted on the second try.
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        button(picker, "确定").performClick();
        // Waits for a prompt dialog that replaced the date picker, not for the picker itself.
        await("refused", () -> dialog() != picker && dialog().findViewById(R.id.dialog_promat_content) != null);
        assertEquals("离开时间须在停车开始之后且不晚于当前时间", text(dialog().findViewById(R.id.dialog_promat_content), R.id.dialog_promat_content));
        dialog().findViewById(R.id.dialog_promat_sure).performClick();
        assertFalse(o.isFinishing());
        click(o, R.id.ordernew_inorder_abnormal);
        button(dialog(), "确定").performClick();
        awaitPromat("订单已结束");
        dialog().findViewById(R.id.dialog_promat_sure).performClick();
        assertTrue(o.isFinishing());
        // The newest record has OrderStatus "2", which shows the order ended.
        assertEquals("2", call("/api/UserParkingPay/GetOrderRecordList").getJSONObject("Data").getJSONArray("Items").getJSONObject(0).getString("OrderStatus"));
    }

    private static <V extends View> V findView(View root, Class<V> cls) {
        // Pre-order depth-first search that includes the root itself. It returns the first match
        // or null if the tree has none.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = findView(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View button(Dialog d, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Android matches this text case-insensitively as a substring. get(0) throws
        // IndexOutOfBoundsException when no view matches.
        d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    // ---- car-park orders ----

    @Test
    public void seeCarParkOrder() throws Exception {
        signedInUser();
        // A fixed plate for which the car-park order assertions below expect an order from the
        // server.
        call("/api/Cars/Create", "CarNo", "苏B12345");
        OrderNewActivity o = start(OrderNewActivity.class, new Intent().putExtra("Type", 2));
        click(o, R.id.ordernew_outorder);
        await("car-park order", () -> o.findViewById(R.id.ordernew_park).getVisibility() == View.VISIBLE);
        assertEquals("福田CBD地下停车场", text(o, R.id.ordernew_outorder_parkname));
        assertEquals("苏B12345", text(o, R.id.ordernew_outorder_carno));
        runService(o, TimeService2.class);
        int minutes = call("/api/UserParkingPay/GetParkSPOrderList", "PlateNumber", "苏B12345").getJSONObject("Data").getInt("ParkingTime");
        // Hours are minutes / 60 kept to two digits. For example, 135 minutes gives "02" hours and
        // "15" minutes. Only the first two characters of the hour text are compared.
        assertEquals(String.format("%02d", minutes / 60 % 100), text(o, R.id.ordernew_outorder_hour).substring(0, 2));
        assertEquals(String.format("%02d", minutes % 60), text(o, R.id.ordernew_outorder_min));
    }

    @Test
    public void carParkTabWithoutPlateAddsOne() throws Exception {
        signedInUser();
        OrderNewActivity o = start(OrderNewActivity.class, new Intent().putExtra("Type", 2));
        click(o, R.id.ordernew_outorder);
        awaitStarted(o, CreatePlateActivity.class);
    }

    private static AfterOrderpayActivity payCarPark(String plate, String coupon) throws Exception {
        call("/api/Cars/Create", "CarNo", plate);
        // The coupon string has four comma-separated fields sent as UCouponCode, WXJLCPId, Copid
        // and CMUid in that order. Fewer than four throws ArrayIndexOutOfBoundsException.
        String[] qr = coupon.split(",");
        call("/api/Coupon/ScanQRCode", "UCouponCode", qr[0], "WXJLCPId", qr[1], "Copid", qr[2], "CMUid", qr[3]);
        OrderNewActivity o = start(OrderNewActivity.class, new Intent().putExtra("Type", 2));
        click(o, R.id.ordernew_outorder);
        // Waits for both the enabled pay button and the visible car-park block, so the tap below
        // acts on a loaded order.
        await("to pay", () -> o.findViewById(R.id.ordernew_outorder_btnpay).isEnabled()
                && o.findViewById(R.id.ordernew_park).getVisibility() == View.VISIBLE);
        click(o, R.id.ordernew_outorder_btnpay);
        Intent i = awaitStarted(o, AfterOrderpayActivity.class);
        assertEquals(2, i.getIntExtra("applytype", 0));
        AfterOrderpayActivity after = follow(i, AfterOrderpayActivity.class);
        click(after, R.id.afterorderpay_couponview);
        Intent sel = awaitStarted(after, VoucherSelActivity.class);
        VoucherSelActivity v = follow(sel, VoucherSelActivity.class);
        ListView coupons = list(v, R.id.vouchers_list);
        // Exactly one coupon must be listed, the one scanned above, before row 0 is chosen.
        await("coupons", () -> coupons.getAdapter() != null && rows(coupons).getCount() == 1);
        row(coupons, 0).performClick();
        click(v, R.id.vouchers_sure);
        // The coupon choice is handed back by hand, as with plate creation.
        shadowOf(after).receiveResult(sel, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        return after;
    }

    @Test
    public void payCarParkOrderWithTimeCoupon() throws Exception {
        signedInUser();
        wallet(100);
        laterAtTheCarPark();
        AfterOrderpayActivity after = payCarPark("苏B12345", "LXQ0007,507,607,MER002");
        assertEquals("-60分钟", text(after, R.id.afterorderpay_coupontext));
        int minutes = call("/api/UserParkingPay/GetParkSPOrderList", "PlateNumber", "苏B12345").getJSONObject("Data").getInt("ParkingTime");
        String due = call("/api/UserParkingPay/GetActualPrice", "PlateNumber", "苏B12345", "ParkCode", "440300001", "Duration", 60)
                .getJSONObject("Data").getString("Amount");
        await("price after coupon", () -> text(after, R.id.afterorderpay_parkprice).equals("￥" + due));
        click(after, R.id.afterorderpay_btnpay);
        Intent i = awaitStarted(after, PayModeActivity.class);
        assertEquals(2, i.getIntExtra("type", 0));
        PayModeActivity mode = follow(i, PayModeActivity.class);
        await("balance", () -> mode.findViewById(R.id.paymode_balance_pay).getVisibility() == View.VISIBLE);
        click(mode, R.id.paymode_balance_pay);
        click(mode, R.id.paymode_btnpay);
        typePayPassword("123456");
        Intent ok = awaitStarted(mode, PaySuccessActivity.class);
        assertEquals(2, ok.getIntExtra("type", 0));
        // One minute of slack, since the parked time can tick over between reading it and paying.
        assertEquals(minutes, ok.getIntExtra("timelong", 0), 1);
        assertEquals(100 - Double.parseDouble(due), balance(), 0.001);
    }

    @Test
    public void payCarParkOrderInFullWithFreeCoupon() throws Exception {
        signedInUser();
        wallet(0);
        Constants.citycode = "440100";
        AfterOrderpayActivity after = payCarPark("粤A66666", "LXQ0008,508,608,MER002");
        // A free coupon brings the price to 0.00. The pay tap then asks straight for the password,
        // without the pay-mode screen, even with an empty balance.
        assertEquals("￥0.00", text(after, R.id.afterorderpay_parkprice));
        click(after, R.id.afterorderpay_btnpay);
        typePayPassword("123456");
        Intent ok = awaitStarted(after, PaySuccessActivity.class);
        assertEquals(2, ok.getIntExtra("type", 0));
        // The server records a Charge of 0 for the order.
        assertEquals(0, call("/api/UserParkingPay/GetParkSPOrderList", "PlateNumber", "粤A66666").getJSONObject("Data").getDouble("Charge"), 0);
    }

    // ---- the map ----

    @Test
    public void findParking() throws Exception {
        signedInUser();
        MapActivity map = start(MapActivity.class);
        await("parks", () -> ((ListView) map.findViewById(R.id.map_parklist)).getAdapter().getCount() > 0);
        ListView parks = map.findViewById(R.id.map_parklist);
        boolean found = false;
        for (int i = 0; i < parks.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the ListView, so rows not laid
            // out on screen are checked too.
            View r = parks.getAdapter().getView(i, null, parks);
            if (text(r, R.id.item_parklist_parkname).equals("华强北停车场")) {
                found = true;
                assertEquals("车位：0/300", text(r, R.id.item_parklist_remain));
                assertFalse(text(r, R.id.item_parklist_distance).isEmpty());
            }
        }
        assertTrue(found);
        type(map, R.id.map_seach_edit, "华强");
        ListView results = map.findViewById(R.id.map_seachlist);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Typing part of a name shows the search list with exactly one match. An unknown name
        // shows the empty text.
        assertEquals(1, results.getAdapter().getCount());
        type(map, R.id.map_seach_edit, "不存在的停车场");
        assertEquals("未找到相关停车场", text(map, R.id.map_empty));
    }
}
