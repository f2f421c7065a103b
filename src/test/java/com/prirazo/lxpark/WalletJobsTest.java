/*
 * Robolectric tests that drive the wallet, recharge, bill, arrears, record and payment-result
 * screens the way a user does. They use the AppTestBase helpers and its test server. Each step
 * waits for the intent the current screen starts and then launches the next screen with that
 * intent, so extras flow as in the app. A picker's answer is handed back with receiveResult,
 * because the test has to deliver it itself. PayTask.paid, WXAPIFactory.errCode,
 * ParkServer.bankPaid and the UserInfo paystate/paytype fields are static values that steer each
 * payment's outcome. Tests set them before the step that reads them.
 */
package com.prirazo.lxpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.server.ParkServer;
import com.prirazo.lxpark.ui.AfterOrderpayActivity;
import com.prirazo.lxpark.ui.BagActivity;
import com.prirazo.lxpark.ui.BagDetailActivity;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.OrderNewActivity;
import com.prirazo.lxpark.ui.OrderRecordActivity;
import com.prirazo.lxpark.ui.ParkreocordActivity;
import com.prirazo.lxpark.ui.PayModeActivity;
import com.prirazo.lxpark.ui.PaySuccessActivity;
import com.prirazo.lxpark.ui.PayWebActivity;
import com.prirazo.lxpark.ui.PaymentActivity;
import com.prirazo.lxpark.ui.PersonalCenterActivity;
import com.prirazo.lxpark.ui.PlatePayActivity;
import com.prirazo.lxpark.ui.RechargeMoneyActivity;
import com.prirazo.lxpark.ui.widget.CarPhotoDialog;
import com.prirazo.lxpark.voucher.VoucherSelActivity;
import com.prirazo.lxpark.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, recharge, bills, arrears, records and the payment screens, each job from the screen where it starts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest extends AppTestBase {
    /**
     * Seeded from nanoTime modulo 90000, so plates differ between runs; each streetOrder draws the
     * next value, so no two orders in one run share a plate.
     */
    private static final AtomicInteger PLATES = new AtomicInteger((int) (System.nanoTime() % 90000));

    // ---- setup helpers ----

    /** A post-paid street order of a new plate on the first free berth, ended after two hours; returns its order code. */
    private static String streetOrder() throws Exception {
        // Keeps the number in 10000..99999. With a counter value of 12345 after the increment, the
        // plate is "京A" + (10000 + 12345) = 京A22345.
        String plate = "京A" + (10000 + PLATES.incrementAndGet() % 90000);
        addCar(plate);
        // Tries the ten berths 100101 to 100110 in order and takes the first one whose apply
        // answers status "1". Any other status moves on to the next berth.
        for (int berth = 100101; berth <= 100110; berth++) {
            JSONObject d = api("/api/Transaction/ParkLastApply", new JSONObject().put("AccessToken", token())
                    .put("berthcode", "" + berth).put("CityCode", "440300").put("PlateNumber", plate)).getJSONObject("Data");
            if ("1".equals(d.getString("status"))) {
                String code = d.getJSONObject("data").getString("ordercode");
                // Advances the server clock 120 minutes before the order ends, so the arrears row
                // later reads "2小时…".
                server.advanceMinutes(120);
                // Ending the order leaves it unpaid, which is why it shows up in the arrears list
                // that the arrears tests open.
                api("/api/Transaction/FinishOrderBerthing", new JSONObject().put("AccessToken", token()).put("BargainOrder", code));
                return code;
            }
        }
        // Reached only when all ten berths refused the apply.
        throw new AssertionError("no free berth");
    }

    /** Personal centre -> the given entry; returns the screen it opens, started with the same intent. */
    private static <T extends Activity> T fromCentre(int entry, Class<T> screen) {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class);
        click(centre, entry);
        // Starting the target with the intent the centre sent means every extra the centre put on
        // it reaches the screen.
        return start(screen, awaitStarted(centre, screen));
    }

    /** The arrears list -> 补交 on its only row -> the payment screen -> PayMode, all as the user goes. */
    private static PayModeActivity payModeForArrears() {
        PaymentActivity p = fromCentre(R.id.view_center_payment, PaymentActivity.class);
        await("arrears row", () -> rows(list(p, R.id.payment_list)).getCount() == 1);
        // The tap goes to the row's own pay button, not the row, since the row's pay button is
        // what opens AfterOrderpayActivity.
        row(list(p, R.id.payment_list), 0).findViewById(R.id.item_payment_pay).performClick();
        AfterOrderpayActivity a = start(AfterOrderpayActivity.class, awaitStarted(p, AfterOrderpayActivity.class));
        click(a, R.id.afterorderpay_btnpay);
        return start(PayModeActivity.class, awaitStarted(a, PayModeActivity.class));
    }

    private static void payByBalance(PayModeActivity m, String pwd) {
        // The balance choice is clicked only once it is visible, so the click lands on a shown
        // option.
        await("balance shown", () -> m.findViewById(R.id.paymode_balance_pay).getVisibility() == View.VISIBLE);
        click(m, R.id.paymode_balance_pay);
        click(m, R.id.paymode_btnpay);
        // The password is typed after the pay button, into what the pay step opens; a wrong one
        // yields the "支付密码错误" toast.
        typePayPassword(pwd);
    }

    /** Pull-up: a tap on the footer row. */
    private static void pullUp(Activity a, int id) {
        ListView list = list(a, id);
        // Clicks the last adapter position with no view and id 0. With ten bills and a footer,
        // getCount() is 11, so position 10, the footer, is tapped.
        list.performItemClick(null, list.getCount() - 1, 0);
    }

    private static String remindText() {
        Dialog d = dialog();
        // Returns null rather than failing when no dialog is open or it lacks the remind text.
        // That lets await keep polling until the dialog appears.
        return d == null || d.findViewById(R.id.dialog_remind_content) == null ? null : text(d.getWindow().getDecorView(), R.id.dialog_remind_content);
    }

    // ---- 1. wallet home ----

    @Test
    public void walletHomeShowsBalanceAndLeadsToRechargeAndBills() throws Exception {
        signedInUser();
        topUp(30);
        MainActivity main = start(MainActivity.class);
        // Only checks that the home charge button starts the wallet. The wallet itself is then
        // opened from the personal centre below.
        click(main, R.id.main_charge);
        awaitStarted(main, BagActivity.class);
        BagActivity bag = fromCentre(R.id.view_center_bag, BagActivity.class);
        // topUp(30) shows as "30.00": the balance is formatted with two decimals.
        await("balance", () -> text(bag, R.id.bag_balance).equals("30.00"));
        click(bag, R.id.bag_recharge);
        awaitStarted(bag, RechargeMoneyActivity.class);
        click(bag, R.id.bag_detail);
        awaitStarted(bag, BagDetailActivity.class);
    }

    // ---- 2. recharge ----

    @Test
    public void rechargeByAlipayGrowsTheBalance() throws Exception {
        signedInUser();
        setPayPassword();
        // Set before the button so that the Alipay step reports the order as paid; the balance
        // then becomes the chosen 200.
        PayTask.paid = true;
        RechargeMoneyActivity r = start(RechargeMoneyActivity.class);
        click(r, R.id.money_200);
        click(r, R.id.recharge_alipay);
        click(r, R.id.btn_recharge);
        await("success dialog", () -> "充值成功！".equals(remindText()));
        await("balance", () -> text(r, R.id.recharge_balance).equals("200.00"));
    }

    @Test
    public void rechargeUnpaidOrOverTheLimitLeavesTheBalance() throws Exception {
        signedInUser();
        setPayPassword();
        RechargeMoneyActivity r = start(RechargeMoneyActivity.class);
        // 1001 is just over the single-recharge limit checked by the toast; the next amount, 88.5,
        // is within it.
        type(r, R.id.recharge_money_much, "1001");
        click(r, R.id.btn_recharge);
        awaitToast("单笔充值不能超过1000元");
        type(r, R.id.recharge_money_much, "88.5");
        // PayTask.paid is not set in this test, so this Alipay attempt ends in the cancel toast
        // and the balance stays 0.
        click(r, R.id.recharge_check_ali);
        click(r, R.id.btn_recharge);
        awaitToast("取消支付");
        assertEquals(0.0, balance(), 0);
    }

    // ---- 3. bills ----

    @Test
    public void billsPageByPullUp() throws Exception {
        signedInUser();
        // Eleven top-ups of 1 to 11 make eleven bills: one more than the first page's ten.
        for (int i = 1; i <= 11; i++) {
            topUp(i);
        }
        BagDetailActivity d = start(BagDetailActivity.class);
        await("first page", () -> rows(list(d, R.id.bagdetail_list)).getCount() == 10);
        // The newest bill comes first, so row 0 is the last top-up, 11.
        assertEquals("+11.00元", text(row(list(d, R.id.bagdetail_list), 0), R.id.item_bag_price));
        // A pull-up while offline shows the network toast. The online pull-up after it still loads
        // the eleventh row (+1.00 at index 10), so the failed page is fetched again.
        offline(() -> {
            pullUp(d, R.id.bagdetail_list);
            awaitToast("网络连接失败，请检查网络");
        });
        pullUp(d, R.id.bagdetail_list);
        await("second page", () -> rows(list(d, R.id.bagdetail_list)).getCount() == 11);
        assertEquals("+1.00元", text(row(list(d, R.id.bagdetail_list), 10), R.id.item_bag_price));
    }

    @Test
    public void noBillsShowsTheEmptyView() throws Exception {
        signedInUser();
        BagDetailActivity d = start(BagDetailActivity.class);
        await("empty view", () -> d.findViewById(R.id.bagdetail_empty).getVisibility() == View.VISIBLE);
        assertTrue(d.findViewById(R.id.bagdetail_list).getVisibility() == View.GONE);
    }

    // ---- 4. arrears of applied orders ----

    @Test
    public void arrearsPaidWithATimeCouponFromTheBalance() throws Exception {
        signedInUser();
        setPayPassword();
        String order = streetOrder();
        // Claims a coupon through the coupon API before the screens open, so the pay screen finds
        // exactly one usable coupon.
        api("/api/Coupon/ScanQRCode", new JSONObject().put("AccessToken", token()).put("UCouponCode", "LXQ0006")
                .put("WXJLCPId", 506).put("Copid", 606).put("CMUid", "MER003"));
        topUp(100);
        PaymentActivity p = fromCentre(R.id.view_center_payment, PaymentActivity.class);
        await("arrears row", () -> rows(list(p, R.id.payment_list)).getCount() == 1);
        assertTrue(text(row(list(p, R.id.payment_list), 0), R.id.item_payment_parktimelong).startsWith("2小时"));
        row(list(p, R.id.payment_list), 0).findViewById(R.id.item_payment_pay).performClick();
        AfterOrderpayActivity a = start(AfterOrderpayActivity.class, awaitStarted(p, AfterOrderpayActivity.class));
        await("coupons", () -> text(a, R.id.afterorderpay_coupontext).equals("1张可用"));
        click(a, R.id.afterorderpay_couponview);
        Intent pick = awaitStarted(a, VoucherSelActivity.class);
        VoucherSelActivity sel = start(VoucherSelActivity.class, pick);
        await("coupon row", () -> rows(list(sel, R.id.vouchers_list)).getCount() == 1);
        row(list(sel, R.id.vouchers_list), 0).performClick();
        click(sel, R.id.vouchers_sure);
        // The selector's result intent is handed back to the pay screen by hand with the pick
        // request, as AfterOrderpayActivity would receive it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        // The expected price is asked from the server with a 30-minute cut, matching the "-30分钟"
        // coupon, so the test needs no tariff of its own. A due of 5.0 would make the label
        // "￥5.0".
        double due = api("/api/Transaction/GetRPActualPrice", new JSONObject().put("AccessToken", token())
                .put("BargainOrderCode", order).put("Duration", 30)).getJSONObject("Data").getDouble("Amount");
        await("price after the coupon", () -> text(a, R.id.afterorderpay_parkprice).equals("￥" + due));
        assertEquals("-30分钟", text(a, R.id.afterorderpay_coupontext));
        click(a, R.id.afterorderpay_btnpay);
        PayModeActivity m = start(PayModeActivity.class, awaitStarted(a, PayModeActivity.class));
        payByBalance(m, "123456");
        Intent done = awaitStarted(m, PaySuccessActivity.class);
        assertEquals(1, done.getIntExtra("type", 0));
        assertEquals("￥" + due, text(start(PaySuccessActivity.class, done), R.id.pay_success_money));
        // Paid from the balance, so 100 minus the due amount must remain.
        assertEquals(100 - due, balance(), 0.001);
    }

    @Test
    public void arrearsWrongPayPasswordThenAlipayEmptiesTheList() throws Exception {
        signedInUser();
        setPayPassword();
        streetOrder();
        topUp(100);
        PayModeActivity m = payModeForArrears();
        // 654321 differs from the password set up, so the balance payment is refused. The same
        // PayMode screen then pays by Alipay.
        payByBalance(m, "654321");
        awaitToast("支付密码错误");
        PayTask.paid = true;
        click(m, R.id.paymode_ali_pay);
        click(m, R.id.paymode_btnpay);
        assertEquals(1, awaitStarted(m, PaySuccessActivity.class).getIntExtra("type", 0));
        // Alipay paid the arrear, so the 100 top-up is untouched.
        assertEquals(100.0, balance(), 0);
        PaymentActivity p = start(PaymentActivity.class, new Intent().putExtra("type", 1));
        await("no arrears left", () -> p.findViewById(R.id.payment_empty).getVisibility() == View.VISIBLE);
    }

    // ---- 5. warden (PDA) arrears of a plate ----

    private static View wardenRow(Activity p, String berth) {
        // Scans every arrears row and returns the first whose berth text ends with the given
        // berth. It returns null when there is none, so await can poll until the list loads.
        for (int i = 0; i < rows(list(p, R.id.outtime_list)).getCount(); i++) {
            View r = row(list(p, R.id.outtime_list), i);
            if (text(r, R.id.item_paymentnew_berthcode).endsWith(berth)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void wardenArrearsOfTheChosenPlateShowThePhotoAndArePaid() throws Exception {
        signedInUser();
        setPayPassword();
        addCar("苏B12345");
        topUp(50);
        PaymentActivity p = start(PaymentActivity.class, new Intent().putExtra("type", 1));
        // The not-applied tab's query with no plate chosen only gives the choose-a-plate toast.
        click(p, R.id.payment_notapply);
        click(p, R.id.payment_query);
        awaitToast("请选择车牌");
        click(p, R.id.payment_ed_carnum);
        Intent choose = awaitStarted(p, PlatePayActivity.class);
        PlatePayActivity plates = start(PlatePayActivity.class, choose);
        ListView list = plates.findViewById(R.id.platepay_list);
        await("plates", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The plate picker's result goes back to the payment screen by hand, which then loads that
        // plate's records.
        shadowOf(p).receiveResult(choose, Activity.RESULT_OK, shadowOf(plates).getResultIntent());
        await("warden record", () -> wardenRow(p, "100105") != null);
        View r = wardenRow(p, "100105");
        // The row shows the price as "￥12.00", while the success screen below shows the same
        // amount as "￥12.0".
        assertEquals("￥12.00", text(r, R.id.item_paymentnew_payprice));
        r.findViewById(R.id.item_paymentnew_photo).performClick();
        Dialog photo = dialog();
        assertTrue(photo instanceof CarPhotoDialog && photo.isShowing());
        ImageView picture = photo.findViewById(R.id.dialog_carphoto_photo);
        // the placeholder cross-fades to the downloaded photo
        await("warden photo", () -> picture.getDrawable() instanceof TransitionDrawable);
        photo.findViewById(R.id.dialog_carphoto_del).performClick();
        // a touch outside closes the photo as well, and the next tap opens it again
        r.findViewById(R.id.item_paymentnew_photo).performClick();
        Dialog outside = dialog();
        // Cancel stands for the touch outside. Idling the main looper lets the dismissal run
        // before the next tap.
        outside.cancel();
        shadowOf(getMainLooper()).idle();
        r.findViewById(R.id.item_paymentnew_photo).performClick();
        // The next tap must build a new dialog, not reuse the cancelled one.
        assertTrue(dialog() != outside && dialog().isShowing());
        dialog().findViewById(R.id.dialog_carphoto_del).performClick();
        r.findViewById(R.id.item_paymentnew_pay).performClick();
        PayModeActivity m = start(PayModeActivity.class, awaitStarted(p, PayModeActivity.class));
        payByBalance(m, "123456");
        Intent done = awaitStarted(m, PaySuccessActivity.class);
        // Type 7 is the success screen's kind for this payment, shown with the "补缴成功" text.
        assertEquals(7, done.getIntExtra("type", 0));
        PaySuccessActivity s = start(PaySuccessActivity.class, done);
        assertEquals("补缴成功", text(s, R.id.pay_success_remindtext));
        assertEquals("￥12.0", text(s, R.id.pay_success_money));
        // The 12.00 arrear came from the 50 top-up, leaving 38.
        assertEquals(38.0, balance(), 0.001);
        BagDetailActivity bills = start(BagDetailActivity.class);
        // Two bills: the payment first as the newer, then the top-up.
        await("bills", () -> rows(list(bills, R.id.bagdetail_list)).getCount() == 2);
        assertEquals("欠费补缴", text(row(list(bills, R.id.bagdetail_list), 0), R.id.item_bag_type));
        assertEquals("-12.00元", text(row(list(bills, R.id.bagdetail_list), 0), R.id.item_bag_price));
    }

    @Test
    public void wardenArrearsPaidFromTheOrderScreenReturnToIt() throws Exception {
        signedInUser();
        setPayPassword();
        addCar("苏B12345");
        topUp(50);
        // as OrderNewActivity opens it for a warden record
        PayModeActivity m = start(PayModeActivity.class, new Intent().putExtra("type", 8)
                .putExtra("ordercode", "PDA440300102002").putExtra("PayPrice", 7.0));
        payByBalance(m, "123456");
        // After paying, PayMode goes back to the order screen with Type 3 and closes itself; 50 −
        // 7 leaves 43.
        assertEquals(3, awaitStarted(m, OrderNewActivity.class).getIntExtra("Type", 0));
        assertTrue(m.isFinishing());
        assertEquals(43.0, balance(), 0.001);
    }

    // ---- 6. car-park entry and exit records ----

    @Test
    public void parkRecordsOfTheBoundPlate() throws Exception {
        signedInUser();
        addCar("苏B12345");
        ParkreocordActivity r = fromCentre(R.id.view_center_parkrecord, ParkreocordActivity.class);
        // The bound plate has three records. The newest, an entry, is first, followed by an exit.
        await("records", () -> rows(list(r, R.id.parkrecord_list)).getCount() == 3);
        View newest = row(list(r, R.id.parkrecord_list), 0);
        assertEquals("入场", text(newest, R.id.item_park_EntranceStatus));
        assertEquals("苏B12345", text(newest, R.id.item_park_carno));
        assertEquals("出场", text(row(list(r, R.id.parkrecord_list), 1), R.id.item_park_EntranceStatus));
    }

    @Test
    public void noPlateMeansNoParkRecords() throws Exception {
        signedInUser();
        ParkreocordActivity r = start(ParkreocordActivity.class);
        await("empty view", () -> r.findViewById(R.id.parkreocrd_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedCarListIsShown() throws Exception {
        signedInUser();
        PaymentActivity p = start(PaymentActivity.class, new Intent().putExtra("type", 1));
        // The online load must finish first, so the offline tap below is the only one that fails.
        await("no arrears", () -> p.findViewById(R.id.payment_empty).getVisibility() == View.VISIBLE);
        offline(() -> {
            start(ParkreocordActivity.class);
            awaitToast("网络连接失败，请检查网络");
            // Clears the first toast, so the second await can only pass on the toast from the
            // plate chooser.
            ShadowToast.reset();
            click(p, R.id.payment_ed_carnum);
            awaitToast("网络连接失败，请检查网络");
        });
    }

    // ---- 7. order records ----

    @Test
    public void orderRecordsListTheFinishedStreetOrder() throws Exception {
        signedInUser();
        topUp(100);
        String order = streetOrder();
        OrderRecordActivity o = fromCentre(R.id.view_center_orderrecord, OrderRecordActivity.class);
        await("record", () -> rows(list(o, R.id.orderrecord_list)).getCount() == 1);
        View r = row(list(o, R.id.orderrecord_list), 0);
        assertEquals(order, text(r, R.id.item_order_ordercode));
        assertEquals("后付费", text(r, R.id.item_order_PayStatus));
    }

    @Test
    public void noOrdersShowTheEmptyView() throws Exception {
        signedInUser();
        OrderRecordActivity o = start(OrderRecordActivity.class);
        await("empty view", () -> o.findViewById(R.id.orderrecord_empty).getVisibility() == View.VISIBLE);
    }

    // ---- 8. the bank app's return ----

    private static Intent awaitBankApp(Activity from) {
        Intent[] found = new Intent[1];
        await("bank app", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Drains the started intents, skipping any without data or whose data does not begin
            // with Constants.head_url. Skipped intents are consumed.
            while (next != null && (next.getData() == null || !next.getData().toString().startsWith(Constants.head_url))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            // A one-element array carries the hit out of the lambda, which can only capture
            // effectively final locals.
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    @Test
    public void bankAppReturnShowsPaidOrSendsBackToPay() throws Exception {
        signedInUser();
        setPayPassword();
        PackageInfo bankApp = new PackageInfo();
        bankApp.packageName = "cmb.pb";
        // With a package of that name installed, the recharge goes to the bank app by URI instead
        // of the web page used in the web-payment test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bankApp);
        RechargeMoneyActivity r = start(RechargeMoneyActivity.class);
        type(r, R.id.recharge_money_much, "20");
        click(r, R.id.recharge_netpay);
        click(r, R.id.btn_recharge);
        // The order travels as the JSON in the URI's jsonRequestData parameter; its orderNo is
        // read back below.
        String order = awaitBankApp(r).getData().getQueryParameter("jsonRequestData");
        // the bank app pays the order, then opens the app again with the trade code of a recharge
        ParkServer.bankPaid = true;
        // Posts the order form-encoded, as the bank app would, while bankPaid is set so the server
        // records it paid.
        post(server.baseUrl() + "/api/Pay/CmbPay", "jsonRequestData=" + URLEncoder.encode(order, "UTF-8"));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("lxpark://paysuccess?code=01|orderNo=" + new JSONObject(order).getString("orderNo")));
        PaySuccessActivity paid = start(PaySuccessActivity.class, back);
        assertEquals("success", awaitStarted(paid, RechargeMoneyActivity.class).getStringExtra("paystate"));
        assertEquals(20.0, balance(), 0);
        // a second order that the bank app leaves unpaid
        click(r, R.id.btn_recharge);
        awaitBankApp(r);
        PaySuccessActivity unpaid = start(PaySuccessActivity.class, back);
        assertEquals("fail", awaitStarted(unpaid, RechargeMoneyActivity.class).getStringExtra("paystate"));
    }

    // ---- 9. the WeChat pay result ----

    @Test
    public void weChatResultRoutesByWhatWasPaid() throws Exception {
        signedInUser();
        setPayPassword();
        RechargeMoneyActivity r = start(RechargeMoneyActivity.class);
        // No amount or channel is picked, so the button goes to WeChat pay; the later balance of
        // 50.0 is this recharge's amount.
        click(r, R.id.btn_recharge);
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, awaitStarted(r, WXPayEntryActivity.class));
        // Lets 600 ms of main-looper time pass so the entry screen can act on the result before
        // the return is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent back = awaitStarted(cancelled, RechargeMoneyActivity.class);
        assertEquals("fail", back.getStringExtra("paystate"));
        start(RechargeMoneyActivity.class, back);
        assertEquals("充值没有成功，请重试！", remindText());
        assertEquals(0.0, balance(), 0);

        // Zero makes the WeChat result a success for the second recharge.
        WXAPIFactory.errCode = 0;
        click(r, R.id.btn_recharge);
        Intent paid = awaitStarted(r, WXPayEntryActivity.class);
        assertEquals("success", awaitStarted(start(WXPayEntryActivity.class, paid), RechargeMoneyActivity.class).getStringExtra("paystate"));
        assertEquals(50.0, balance(), 0);
        // The same entry intent is reused. With paystate 2, paytype alone picks the route: 1 →
        // PaySuccess type 1, 8 → OrderNew Type 3. With paystate 3 it is PaySuccess type 4.
        UserInfo.sharedUserInfo().paystate = 2;
        UserInfo.sharedUserInfo().paytype = 1;
        assertEquals(1, awaitStarted(start(WXPayEntryActivity.class, paid), PaySuccessActivity.class).getIntExtra("type", 0));
        UserInfo.sharedUserInfo().paytype = 8;
        assertEquals(3, awaitStarted(start(WXPayEntryActivity.class, paid), OrderNewActivity.class).getIntExtra("Type", 0));
        UserInfo.sharedUserInfo().paystate = 3;
        assertEquals(4, awaitStarted(start(WXPayEntryActivity.class, paid), PaySuccessActivity.class).getIntExtra("type", 0));
    }

    // ---- 10. the bank's web payment ----

    @Test
    public void bankWebPaymentCatchesTheReturnUrl() throws Exception {
        signedInUser();
        setPayPassword();
        RechargeMoneyActivity r = start(RechargeMoneyActivity.class);
        // Without the bank app installed, net pay opens the in-app web page with the URL and POST
        // body as extras.
        click(r, R.id.recharge_netpay);
        click(r, R.id.btn_recharge);
        Intent web = awaitStarted(r, PayWebActivity.class);
        PayWebActivity page = start(PayWebActivity.class, web);
        WebView view = page.findViewById(R.id.pay_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // by default the bank page leaves the order unpaid and sends nowhere: the user goes back
        assertEquals("<html><body>订单未支付</body></html>", post(web.getStringExtra("url"), web.getStringExtra("postData")));
        assertEquals(0.0, balance(), 0);
        click(page, R.id.common_backview);
        assertTrue(page.isFinishing());
        // Going back from an unpaid page starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        // paid, the page sends the browser to the return URL
        ParkServer.bankPaid = true;
        // A fresh page, so the second load runs with bankPaid set.
        page = start(PayWebActivity.class, web);
        view = page.findViewById(R.id.pay_webview);
        client = shadowOf(view).getWebViewClient();
        String returnUrl = post(web.getStringExtra("url"), web.getStringExtra("postData"));
        assertTrue(returnUrl.contains(Constants.paycallback));
        // The client sees the return URL start loading and declines to override it, yet still
        // routes to the recharge screen with "success".
        client.onPageStarted(view, returnUrl, null);
        assertFalse(client.shouldOverrideUrlLoading(view, returnUrl));
        assertEquals("success", awaitStarted(page, RechargeMoneyActivity.class).getStringExtra("paystate"));
        assertEquals(50.0, balance(), 0);
    }

    @Test
    public void bankWebReturnCodesPickTheSuccessScreen() throws Exception {
        signedInUser();
        Intent web = new Intent().putExtra("url", server.baseUrl() + "/api/Pay/CmbPay").putExtra("postData", "jsonRequestData={}");
        String back = server.baseUrl() + "/" + Constants.paycallback + "?code=";
        // trade code, what PayMode paid (7: a warden arrear), success screen type
        String[][] cases = {{"02", "1", "1"}, {"02", "7", "7"}, {"10", "2", "2"}, {"U1", "4", "4"}};
        for (String[] c : cases) {
            // paytype tells the client what PayMode paid. With {"02","7","7"} it is 7, the URL
            // ends "code=02|orderNo=PO1", and PaySuccess must get type 7.
            UserInfo.sharedUserInfo().paytype = Integer.parseInt(c[1]);
            PayWebActivity page = start(PayWebActivity.class, web);
            WebView view = page.findViewById(R.id.pay_webview);
            assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back + c[0] + "|orderNo=PO1"));
            assertEquals(Integer.parseInt(c[2]), awaitStarted(page, PaySuccessActivity.class).getIntExtra("type", 0));
        }
        PayWebActivity page = start(PayWebActivity.class, web);
        WebView view = page.findViewById(R.id.pay_webview);
        // True for the payment URL means the client takes over that load itself, and the page
        // stays open.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/api/Pay/CmbPay"));
        assertFalse(page.isFinishing());
        // any other page loads as it is, without the payment's POST body
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/help.html"));
    }
}
