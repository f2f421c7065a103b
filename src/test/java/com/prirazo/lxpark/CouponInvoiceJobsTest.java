/*
 * Drives the coupon, monthly-pass and e-invoice screens under Robolectric: each test signs a user
 * in, seeds what it needs through direct server calls (call, wallet, claim, buyPass), then starts
 * a screen and polls with await until its HTTP replies have landed on the main looper. Screens
 * that a tested screen starts are not run by Robolectric, so helpers such as claimBySweep,
 * choosePass and pickOrders catch the started intent with awaitStarted and start that activity
 * with it, chaining one screen into the next. Shared state runs across tests: holderToken keeps
 * one account with its coupons for the whole class, and every car-park payment moves the server's
 * clock a further day. The class runs in native graphics mode so that the QR picture built by
 * sweep has real pixels and a real PNG encoding.
 */
package com.prirazo.lxpark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirazo.lxpark.bean.EVoucherMonthInfo;
import com.prirazo.lxpark.bean.ParkInfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.camera.SweepActivity;
import com.prirazo.lxpark.fragment.VoucherInvalidFragment;
import com.prirazo.lxpark.fragment.VoucherUseFragment;
import com.prirazo.lxpark.fragment.VoucherUsedFragment;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.PaySuccessActivity;
import com.prirazo.lxpark.ui.adapter.VoucherMonthAdapter;
import com.prirazo.lxpark.voucher.VoucherActivity;
import com.prirazo.lxpark.voucher.VoucherMonthbuyActivity;
import com.prirazo.lxpark.voucher.VoucherParkselActivity;
import com.prirazo.lxpark.voucher.VoucherRemindActivity;
import com.prirazo.lxpark.voucher.VoucherSelActivity;
import com.prirazo.lxpark.voucher.VouchermonthActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: coupons, monthly passes and e-invoices, each driven from its own first screen against the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponInvoiceJobsTest extends AppTestBase {
    /** A user holding one usable (LXQ0001), one used (LXQ0003) and one expired (LXQ0004) coupon; made once. */
    private static String holderToken;

    /**
     * Reads kv as alternating key and value after the signed-in user's AccessToken, so call(p,
     * "CouponType", 1, "CouponStatus", 0) sends three fields; an odd count throws
     * ArrayIndexOutOfBoundsException at kv[i + 1], and a key that is not a String throws
     * ClassCastException.
     */
    private static JSONObject call(String path, Object... kv) throws Exception {
        JSONObject p = new JSONObject().put("AccessToken", token());
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        JSONObject r = api(path, p);
        // The message carries the path and the whole reply, so a failing setup step shows the
        // server's own answer; the result is optJSONObject, so it is null when Data is absent or
        // not an object.
        assertEquals(path + " " + r, 0, r.getInt("RetCode"));
        return r.optJSONObject("Data");
    }

    /** Pay password 123456, a balance and plates; the plates loaded as Main loads them. */
    private static void wallet(double yuan, String... plates) throws Exception {
        setPayPassword();
        topUp(yuan);
        for (String plate : plates) addCar(plate);
        // Gson is given the whole reply envelope, not just Data; screens that offer plates read
        // MainActivity.resCarno, which freshSession nulls, so wallet must run after signing in and
        // before such a screen starts.
        MainActivity.resCarno = new Gson().fromJson(api("/api/Cars/List", new JSONObject()
                .put("AccessToken", token())).toString(), ResCarno.class);
    }

    private static String newPlate() {
        // newPhone gives "139" plus eight digits, so substring(6) keeps the last five, e.g.
        // "13900012345" becomes 粤C12345; plates differ between calls while those five digits do.
        return "粤C" + newPhone().substring(6);
    }

    /** Pays the open car-park order SPG1003 of 苏B12345 with a coupon or none (0). */
    private static void payCarPark(int couponId) throws Exception {
        // Moving the clock first gives the shared SPG1003 order a fresh amount due, even when an
        // earlier test in this run has already paid it.
        laterAtTheCarPark();
        // Pays through the pay password, so setPayPassword and a balance (wallet) must come first;
        // CouponId 0 means no coupon.
        call("/api/UserParkingPay/ParkingPayNotice", "BargainOrderCode", "SPG1003", "PayType", 1, "PayPwd", md5("123456"), "CouponId", couponId);
    }

    private static int claim(String code, int wx, int copid, String cmu) throws Exception {
        // Sends the same four fields that a coupon QR code carries (see the texts given to
        // claimBySweep) and returns the UCId the server assigns to the claimed coupon.
        return call("/api/Coupon/ScanQRCode", "UCouponCode", code, "WXJLCPId", wx, "Copid", copid, "CMUid", cmu).getInt("UCId");
    }

    private static void signInHolder() throws Exception {
        // holderToken is static and the server is started once, so the account and its coupons are
        // built by the first test that needs them and reused by the rest.
        if (holderToken == null) {
            signedInUser();
            wallet(100, "苏B12345");
            claim("LXQ0001", 501, 601, "MER001");
            // LXQ0003 is claimed and spent at once on the car-park order, which moves it to the
            // used tab.
            payCarPark(claim("LXQ0003", 503, 603, "MER002"));
            server.setClock(System.currentTimeMillis() - 8 * 24 * 3600000L);
            claim("LXQ0004", 504, 604, "MER002"); // claimed 8 days ago: the 7-day free coupon has run out
            // Back to real time so that nothing after this setup runs eight days in the past.
            server.setClock(System.currentTimeMillis());
            holderToken = token();
        }
        // freshSession clears UserInfo before every test, so the app is signed in again from the
        // saved token on every call, the first included.
        UserInfo.buildLoginInfo("13900000000", holderToken, 2, null, 2);
    }

    /**
     * ButterKnife's click listeners take one click per looper turn (they post their re-enabling): tap lets the looper turn first.
     * A test that ended right after such a click leaves them disabled, hence the reset before each test.
     */
    private static void tap(Activity a, int id) {
        // The extra idle before click lets a listener disabled by the previous tap re-enable;
        // click then idles once more after its own tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(a, id);
    }

    /** The fragment of tab i of 我的优惠券, by the name its pager gives it. */
    private static android.support.v4.app.Fragment tab(VoucherActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
        // lookup is null for a position the pager has not yet created.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.voucher_viewpage + ":" + i);
    }

    // ---- coupons ----

    @Test
    public void myCouponsShowUsableUsedAndInvalidTabs() throws Exception {
        signInHolder();
        VoucherActivity a = start(VoucherActivity.class);
        ListView use = list(a, R.id.voucher_uselist);
        // Coupons arrive from an HTTP thread, so the count is polled rather than read right after
        // start.
        await("usable coupons", () -> rows(use).getCount() > 0);
        // The holder's one usable coupon, LXQ0001, is shown as a cash coupon of 5 bound to one
        // park.
        assertEquals("5", text(row(use, 0), R.id.item_voucher_price));
        assertEquals("现金券", text(row(use, 0), R.id.item_voucher_type));
        assertEquals("福田CBD地下停车场", text(row(use, 0), R.id.voucher_parklist));

        click(a, R.id.voucher_usedview);
        ListView used = list(a, R.id.voucher_usedlist);
        await("used coupons", () -> rows(used).getCount() > 0);
        assertEquals("时长券", text(row(used, 0), R.id.item_usedvoucher_type));

        // the invalid tab's view is made again before its first visit (as a pager may do)
        android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
        // Detach then attach destroys the invalid tab's view and builds it again;
        // executePendingTransactions makes each commit finish before the next, so the detach is
        // complete before the attach starts.
        fm.beginTransaction().detach(tab(a, 2)).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(tab(a, 2)).commit();
        fm.executePendingTransactions();
        click(a, R.id.voucher_invalidview);
        ListView invalid = list(a, R.id.voucher_invalidlist);
        // After the rebuild the list may not have an adapter yet, hence the null check before the
        // count.
        await("invalid coupons", () -> rows(invalid) != null && rows(invalid).getCount() > 0);
        assertEquals("免费券", text(row(invalid, 0), R.id.item_usedvoucher_type));
    }

    @Test
    public void myCouponsWithNoneShowTheEmptyView() throws Exception {
        signedInUser();
        VoucherActivity a = start(VoucherActivity.class);
        // A user with no coupons gets the empty view while the list itself is GONE.
        await("empty view", () -> a.findViewById(R.id.usevoucher_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.voucher_uselist).getVisibility());
    }

    @Test
    public void aFailedLoadKeepsTheCouponsShownAndFailuresAfterLeavingAreQuiet() throws Exception {
        signInHolder();
        // Built here rather than with start, so the test can destroy the screen itself midway; it
        // is also kept out of the list that the @After step tears down.
        ActivityController<VoucherActivity> c = Robolectric.buildActivity(VoucherActivity.class).setup();
        VoucherActivity a = c.get();
        ListView use = list(a, R.id.voucher_uselist);
        await("usable coupons", () -> rows(use).getCount() > 0);
        VoucherUseFragment useTab = (VoucherUseFragment) tab(a, 0);
        VoucherUsedFragment usedTab = (VoucherUsedFragment) tab(a, 1);
        VoucherInvalidFragment invalidTab = (VoucherInvalidFragment) tab(a, 2);
        // Only this one request runs with the server address pointing at a closed port; the toast
        // shows the failure was reported.
        offline(() -> useTab.requestVoucherInfo(null)); // the next page, pulled up, fails
        awaitToast("网络连接失败，请检查网络");
        // The failed page must not replace the coupons already loaded with the empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.voucher_uselist).getVisibility());

        // the user has left the screen when the tabs' requests fail
        c.pause().stop().destroy();
        // All three tabs' requests fail after the screen is destroyed; the test passes only if
        // none of their failure handlers throws.
        offline(() -> {
            useTab.requestVoucherInfo(null);
            usedTab.requestVoucherInfo(null);
            invalidTab.requestVoucherInfo(null);
        });
        // The condition stays false for a second, so await just turns the looper for about a
        // second, well within its ten-second limit, letting the failure callbacks run.
        long end = System.currentTimeMillis() + 1000;
        await("the failures", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void choosingACouponReturnsItAndAPreselectedOneStaysChosen() throws Exception {
        signInHolder();
        // A selId of -1 opens the chooser with no coupon preselected.
        VoucherSelActivity a = start(VoucherSelActivity.class, new Intent().putExtra("parkid", "440300001").putExtra("selId", -1));
        ListView l = list(a, R.id.vouchers_list);
        await("coupons for the park", () -> rows(l).getCount() > 0);
        row(l, 0).performClick();
        click(a, R.id.vouchers_sure);
        // The chosen coupon comes back as the result intent: its money as a String, type 0 and its
        // Id, which the second run passes back in as selId.
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("5", r.getStringExtra("CouponMoney"));
        assertEquals(0, r.getIntExtra("type", -1));
        int id = r.getIntExtra("Id", 0);

        // opened again with that coupon chosen, confirming keeps it
        VoucherSelActivity again = start(VoucherSelActivity.class, new Intent().putExtra("parkid", "440300001").putExtra("selId", id));
        ListView l2 = list(again, R.id.vouchers_list);
        await("coupons again", () -> rows(l2).getCount() > 0);
        click(again, R.id.vouchers_sure);
        r = shadowOf(again).getResultIntent();
        // Confirming with a preselected coupon must return it, not the cancel flag.
        assertTrue(!r.hasExtra("cancel"));
        assertEquals(id, r.getIntExtra("Id", 0));
        assertEquals("5", r.getStringExtra("CouponMoney"));

        // another park: the park-bound coupon is not offered; confirming with none chosen cancels
        VoucherSelActivity other = start(VoucherSelActivity.class, new Intent().putExtra("parkid", "440300002").putExtra("selId", -1));
        // With no rows to wait for, the end of the loading dialog marks the reply; this relies on
        // the screen having shown one.
        await("reply", () -> !dialog().isShowing());
        assertEquals(0, rows(list(other, R.id.vouchers_list)).getCount());
        click(other, R.id.vouchers_sure);
        // With no coupon chosen, confirming returns cancel = 1 rather than a coupon.
        assertEquals(1, shadowOf(other).getResultIntent().getIntExtra("cancel", 0));
    }

    /** 扫一扫 -> 从相册选择: the album gives back a picture of the QR code with the text. */
    private static SweepActivity sweep(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR matrix, then copies each module into the bitmap:
        // black where the matrix is set, white elsewhere.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        // The picture goes to a temporary PNG because the scan screen is handed a file URI, as a
        // picked album image would be.
        File f = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SweepActivity s = start(SweepActivity.class);
        click(s, R.id.sweep_album);
        // The album click starts a picker; its intent is taken and answered with RESULT_OK and the
        // file URI, as a gallery app would reply.
        Intent pick = shadowOf(s).getNextStartedActivity();
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return s;
    }

    private static VoucherRemindActivity claimBySweep(String text) throws Exception {
        SweepActivity s = sweep(text);
        // A coupon code makes the scan screen start the claim result screen; that intent is caught
        // and the screen started with it.
        return start(VoucherRemindActivity.class, awaitStarted(s, VoucherRemindActivity.class));
    }

    @Test
    public void claimingACouponByQrCodeShowsItThenMyCoupons() throws Exception {
        signedInUser();
        VoucherRemindActivity r = claimBySweep("UCouponCode=LXQ0002&WXJLCPId=502&Copid=602&CMUid=MER001");
        await("claim", () -> "领取成功".equals(text(r, R.id.derateremind_text)));
        // The server's reply for LXQ0002 is shown as an 8.0 discount coupon.
        assertEquals("您已获得8.0折优惠券。", text(r, R.id.derateremind_remind));
        click(r, R.id.derateremind_sure);
        // Confirming the claim goes on to 我的优惠券.
        awaitStarted(r, VoucherActivity.class);

        // the same code again, and an ended campaign: the server's message
        VoucherRemindActivity again = claimBySweep("UCouponCode=LXQ0002&WXJLCPId=502&Copid=602&CMUid=MER001");
        // Claiming the same code twice fails with the server's message.
        await("second claim", () -> "领取失败".equals(text(again, R.id.derateremind_text)));
        assertEquals("该优惠券已被领取", text(again, R.id.derateremind_remind));
        VoucherRemindActivity ended = claimBySweep("UCouponCode=LXQ0005&WXJLCPId=505&Copid=605&CMUid=MER003");
        // LXQ0005 belongs to a campaign that has ended, and the server's message is shown.
        await("ended claim", () -> "该优惠券活动已结束".equals(text(ended, R.id.derateremind_remind)));
    }

    @Test
    public void aQrCodeThatIsNoCouponIsRefused() throws Exception {
        signedInUser();
        // The only difference from a valid payload is the non-numeric WXJLCPId; the refusal is
        // synchronous, so the toast is checked without waiting.
        SweepActivity s = sweep("UCouponCode=LXQ0001&WXJLCPId=x&Copid=601&CMUid=MER001");
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    // ---- passes ----

    /** From 包月券购买: pick the plate and the park, then Next opens the purchase screen. */
    private static VoucherMonthbuyActivity choosePass(String plate, String parkCode) {
        // With no plate preselected, the first Next must refuse with 请选择车牌, which the next lines
        // check.
        UserInfo.sharedUserInfo().selcarno = "";
        VoucherParkselActivity p = start(VoucherParkselActivity.class);
        click(p, R.id.voucherparksel_next);
        assertEquals("请选择车牌", ShadowToast.getTextOfLatestToast());
        click(p, R.id.voucherparksel_carnoview);
        ListView cars = (ListView) dialog().findViewById(R.id.dialog_carnosel_carlist);
        // Clicks the row whose adapter item equals the plate, passing its position as both
        // position and id; the view argument is null.
        for (int i = 0; i < cars.getCount(); i++) if (plate.equals(cars.getAdapter().getItem(i))) cars.performItemClick(null, i, i);
        ListView[] parks = new ListView[1];
        // Parks load from the server, so the park dialog is opened again on each poll until its
        // list has an adapter.
        await("parks", () -> {
            click(p, R.id.voucherparksel_parkview);
            parks[0] = (ListView) dialog().findViewById(R.id.dialog_parksel_parklist);
            return parks[0].getAdapter() != null;
        });
        // Picks the park by its ParkCode among the loaded ParkInfo items.
        for (int i = 0; i < parks[0].getCount(); i++)
            if (parkCode.equals(((ParkInfo) parks[0].getAdapter().getItem(i)).ParkCode)) parks[0].performItemClick(null, i, i);
        click(p, R.id.voucherparksel_next);
        return start(VoucherMonthbuyActivity.class, awaitStarted(p, VoucherMonthbuyActivity.class));
    }

    /** Pay: the confirmation names the last day; confirming with the balance asks for the pay password. */
    private static void payWith(VoucherMonthbuyActivity b, int channel, String pwd) {
        // Chooses the payment channel, then Pay; each goes through tap so that the second click is
        // not swallowed.
        tap(b, channel);
        tap(b, R.id.vouchermonthbuy_pay);
        // The confirmation dialog must state the pass's last day.
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.dialog_both_parkapp_content).contains("有效期至"));
        dialog().findViewById(R.id.dialog_both_parkapp_sure).performClick();
        // Channels other than the balance pass null and go on to their own payment screen without
        // a password.
        if (pwd != null) typePayPassword(pwd);
    }

    @Test
    public void buyingAPassWithTheBalance() throws Exception {
        signedInUser();
        String plate = newPlate();
        wallet(1000, plate);
        VoucherMonthbuyActivity b = choosePass(plate, "440300001");
        assertEquals(plate, text(b, R.id.vouchermonthbuy_carno));
        // Waiting for the balance as well as the price means both replies have arrived; the
        // balance is shown with two decimals and 元.
        await("price", () -> !text(b, R.id.vouchermonthbuy_monthprice).isEmpty() && text(b, R.id.vouchermonthbuy_balance).equals("1000.00元"));
        double first = Double.parseDouble(text(b, R.id.vouchermonthbuy_monthprice));
        tap(b, R.id.vouchermonthbuy_monthadd);
        assertEquals("2", text(b, R.id.vouchermonthbuy_monthcount));
        double price = Double.parseDouble(text(b, R.id.vouchermonthbuy_monthprice));
        // One more month adds 300: with a one-month price of 300.0 for this park, as the renewal
        // test expects, two months read 600.0.
        assertEquals(first + 300, price, 0.001);

        // A wrong pay password is refused with a toast; the purchase is then retried with the
        // right one.
        payWith(b, R.id.vouchermonthbuy_balancepay, "654321");
        awaitToast("支付密码错误");
        payWith(b, R.id.vouchermonthbuy_balancepay, "123456");
        Intent done = awaitStarted(b, PaySuccessActivity.class);
        // The success screen is opened with type 4 for a pass purchase.
        assertEquals(4, done.getIntExtra("type", 0));
        // The balance falls by exactly the two-month price shown.
        assertEquals(1000 - price, balance(), 0.001);
        // CouponType 1 with CouponStatus 0 lists the user's current passes; the new one is for the
        // chosen plate.
        JSONArray passes = call("/api/Coupon/UserCoupon", "CouponType", 1, "CouponStatus", 0).getJSONArray("Items");
        assertEquals(plate, passes.getJSONObject(0).getString("PlateNumber"));
    }

    @Test
    public void aSoldOutPassCannotBeBought() throws Exception {
        signedInUser();
        String plate = newPlate();
        wallet(10, plate);
        VoucherMonthbuyActivity b = choosePass(plate, "440300002");
        // Park 440300002 has no passes for sale: the empty view shows and the purchase form is
        // hidden.
        await("sold out", () -> b.findViewById(R.id.vouchermonthbuy_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.vouchermonthbuy_infoview).getVisibility());
    }

    @Test
    public void buyingAPassThroughAlipayWeChatAndTheBank() throws Exception {
        signedInUser();
        String plate = newPlate();
        wallet(1, plate);
        VoucherMonthbuyActivity b = choosePass(plate, "440300001");
        await("price", () -> !text(b, R.id.vouchermonthbuy_monthprice).isEmpty());
        // The bank channel opens the web payment screen, posting a jsonRequestData form to the
        // server's CmbPay endpoint; bankPaid is false, so nothing is paid.
        payWith(b, R.id.vouchermonthbuy_netpay, null);
        Intent web = awaitStarted(b, com.prirazo.lxpark.ui.PayWebActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/api/Pay/CmbPay"));
        assertTrue(web.getStringExtra("postData").startsWith("jsonRequestData="));

        payWith(b, R.id.vouchermonthbuy_weixinpay, null);
        // The WeChat result screen is started with the caught intent; errCode is -2 from
        // freshSession, so it reports failure.
        Intent wx = awaitStarted(b, com.prirazo.lxpark.wxapi.WXPayEntryActivity.class);
        Activity entry = start(com.prirazo.lxpark.wxapi.WXPayEntryActivity.class, wx);
        // Runs the looper a second ahead so the WeChat result screen's delayed steps run and it
        // sends the user back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The purchase screen is reopened with paystate "fail".
        Intent back = awaitStarted(entry, VoucherMonthbuyActivity.class);
        assertEquals("fail", back.getStringExtra("paystate"));
        // With Alipay set to succeed, this third attempt completes the purchase.
        com.alipay.sdk.app.PayTask.paid = true;
        payWith(b, R.id.vouchermonthbuy_alipay, null);
        assertEquals(4, awaitStarted(b, PaySuccessActivity.class).getIntExtra("type", 0));
        // Exactly one pass: the failed bank and WeChat attempts left none behind.
        assertEquals(1, call("/api/Coupon/UserCoupon", "CouponType", 1, "CouponStatus", 0).getInt("Count"));
    }

    @Test
    public void myPassesListThenRenewOne() throws Exception {
        signedInUser();
        String plate = newPlate();
        wallet(1000, plate);
        VouchermonthActivity none = start(VouchermonthActivity.class);
        await("no passes", () -> none.findViewById(R.id.vouchermonth_empty).getVisibility() == View.VISIBLE);
        // a pass for every park (no park listed) can be renewed too
        VoucherInfo anyPark = new VoucherInfo();
        // A hand-made pass with RelationType 4 and no park, set into the adapter of the empty
        // list, checks that such a row can also be renewed.
        anyPark.RelationType = 4;
        anyPark.PlateNumber = plate;
        ListView noneList = list(none, R.id.vouchermonth_list);
        ((VoucherMonthAdapter) rows(noneList)).setVoucherInfos(Arrays.asList(anyPark));
        rows(noneList).getView(0, null, noneList).findViewById(R.id.item_vouchermonth_buy).performClick();
        // Renewing passes the pass's plate to the purchase screen as carno.
        assertEquals(plate, awaitStarted(none, VoucherMonthbuyActivity.class).getStringExtra("carno"));
        // Buys one month at park 440300001 directly, paid from the balance with the pay password.
        call("/api/Coupon/UserBuyCoupon", "ParkCode", "440300001", "PlateNumber", plate, "WXJLCPId", 101, "CouponNum", 1, "PayType", 1, "PayPwd", md5("123456"));
        // The end time before renewal, compared with the one after it below.
        String end = call("/api/Coupon/UserCoupon", "CouponType", 1, "CouponStatus", 0).getJSONArray("Items").getJSONObject(0).getString("FailureTime");

        VouchermonthActivity a = start(VouchermonthActivity.class);
        ListView l = list(a, R.id.vouchermonth_list);
        await("passes", () -> rows(l).getCount() > 0);
        // A failed next page must leave the loaded passes on screen.
        offline(() -> a.requestVoucherInfo(null)); // the next page, pulled up, fails: the passes stay
        awaitToast("网络连接失败，请检查网络");
        assertEquals(View.VISIBLE, a.findViewById(R.id.vouchermonth_list).getVisibility());
        View r = row(l, 0);
        assertEquals("包月券", text(r, R.id.item_vouchermonth_type));
        assertEquals(plate, text(r, R.id.item_vouchermonth_carno));
        assertEquals("福田CBD地下停车场", text(r, R.id.item_vouchermonth_parkname));
        r.findViewById(R.id.item_vouchermonth_buy).performClick();
        VoucherMonthbuyActivity b = start(VoucherMonthbuyActivity.class, awaitStarted(a, VoucherMonthbuyActivity.class));
        // Opened from an existing pass, the purchase screen is titled as a renewal.
        assertEquals("包月券续购", text(b, R.id.common_tiltle));
        await("price", () -> "300.0".equals(text(b, R.id.vouchermonthbuy_monthprice)));
        payWith(b, R.id.vouchermonthbuy_balancepay, "123456");
        awaitStarted(b, PaySuccessActivity.class);
        JSONArray items = call("/api/Coupon/UserCoupon", "CouponType", 1, "CouponStatus", 0).getJSONArray("Items");
        // Renewing extends the existing pass instead of adding a second.
        assertEquals(1, items.length());
        // A string comparison orders the two end times only while both keep one fixed-width date
        // format.
        assertTrue(items.getJSONObject(0).getString("FailureTime").compareTo(end) > 0);
        // The label ends with the end date written with its month's leading zero dropped and the
        // day kept: a month field of 03 gives 3, a day of 07 stays 07.
        assertTrue(text(b, R.id.vouchermonthbuy_monthduration).endsWith(items.getJSONObject(0).getString("FailureTime").substring(0, 4)
                + "-" + Integer.parseInt(items.getJSONObject(0).getString("FailureTime").substring(5, 7)) + "-"
                + items.getJSONObject(0).getString("FailureTime").substring(8, 10)));
    }

    // ---- e-invoices ----

    private static void buyPass(String plate) throws Exception {
        // One month of the pass at park 440300001, paid from the balance, so wallet with enough
        // money must come first.
        call("/api/Coupon/UserBuyCoupon", "ParkCode", "440300001", "PlateNumber", plate, "WXJLCPId", 101, "CouponNum", 1, "PayType", 1, "PayPwd", md5("123456"));
    }

    /** Ticks rows of an order list by tapping them, then Next and the InvoiceDialog's confirm open 开具电子发票. */
    private static Intent pickOrders(Activity a, int listId, int nextId, int... taps) {
        ListView l = list(a, listId);
        await("orders", () -> rows(l).getCount() > 0);
        // The app's adapter row i is list position i + 1, because the pull-to-refresh list puts
        // its header at position 0.
        for (int i : taps) l.performItemClick(row(l, i), i + 1, i + 1);
        // With no taps given, Next uses whatever is already chosen on the screen.
        click(a, nextId);
        dialog().findViewById(R.id.dialog_order_invoice_sure).performClick();
        // The invoice dialog's confirm opens the invoicing screen; its intent carries the chosen
        // orders.
        return awaitStarted(a, com.prirazo.lxpark.einvoice.OpenEInvoiceActivity.class);
    }

    @Test
    public void invoiceTitlesAddListAndDelete() throws Exception {
        signedInUser();
        com.prirazo.lxpark.einvoice.EinvoiceActivity e = start(com.prirazo.lxpark.einvoice.EinvoiceActivity.class);
        ListView titles = (ListView) e.findViewById(R.id.einvoice_titlelist);
        e.findViewById(R.id.add_title).performClick();
        Intent add = awaitStarted(e, com.prirazo.lxpark.einvoice.AddTitleActivity.class);
        com.prirazo.lxpark.einvoice.AddTitleActivity t = start(com.prirazo.lxpark.einvoice.AddTitleActivity.class, add);
        type(t, R.id.addtitle_titlename, "深圳泊车科技有限公司");
        type(t, R.id.addtitle_taxpayernumber, "91440300MA5");
        // An 11-character taxpayer number is refused; the 18-character one below is accepted.
        click(t, R.id.addtitle_save);
        assertEquals("请输入15、18、20位的纳税人识别号", ShadowToast.getTextOfLatestToast());
        type(t, R.id.addtitle_taxpayernumber, "91440300MA5F00001X");
        click(t, R.id.addtitle_save);
        awaitToast("添加成功");
        // Saving sets RESULT_OK, the result that the titles screen expects.
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());

        // Robolectric does not pass the result back itself, so it is handed to the titles screen,
        // which then reloads its list.
        shadowOf(e).receiveResult(add, Activity.RESULT_OK, null);
        await("title listed", () -> rows(titles).getCount() == 1);
        View r = row(titles, 0);
        assertEquals("税号：91440300MA5F00001X", text(r, R.id.item_title_taxpayernumber));
        r.findViewById(R.id.item_title_del).performClick();
        // Delete asks first; the content text is the question shown.
        assertEquals("是否删除发票抬头？", text(dialog().getWindow().getDecorView(), R.id.dialog_both_parkapp_content));
        dialog().findViewById(R.id.dialog_both_parkapp_sure).performClick();
        await("title deleted", () -> rows(titles).getCount() == 0);
        // With its only title deleted, the list endpoint answers RetCode 4, the code the next test
        // also expects once no pass orders remain.
        assertEquals(4, api("/api/Invoice/InvoiceTitleList", new JSONObject().put("AccessToken", token())).getInt("RetCode"));
    }

    @Test
    public void invoicingPassOrdersWithACompanyTitle() throws Exception {
        signedInUser();
        String p1 = newPlate(), p2 = newPlate();
        wallet(1000, p1, p2);
        buyPass(p1);
        buyPass(p2);
        // Adds a company title (TitleType 1) through the server; type 0 is the add request of this
        // endpoint.
        call("/api/Invoice/InvoiceTitleManage", "type", 0, "TitleName", "深圳泊车科技有限公司", "TitleType", 1, "TaxpayerNumber", "91440300MA5F00001X");
        com.prirazo.lxpark.einvoice.MonthInvoiceActivity m = start(com.prirazo.lxpark.einvoice.MonthInvoiceActivity.class);
        ListView l = list(m, R.id.monthinvoice_list);
        await("pass orders", () -> rows(l).getCount() == 2);
        // Position 1 is the first order, after the header; one tick gives a count of 1.
        l.performItemClick(row(l, 0), 1, 1);
        assertEquals("1", text(m, R.id.monthinvoice_num));
        // Choose-all ticks both orders.
        click(m, R.id.monthinvoice_ll_all);
        await("all chosen", () -> "2".equals(text(m, R.id.monthinvoice_num)));
        Intent open = pickOrders(m, R.id.monthinvoice_list, R.id.monthinvoice_next);
        // Pass orders are invoiced as EInvoiceType 1, with the order codes joined by commas.
        assertEquals(1, open.getIntExtra("EInvoiceType", -1));
        assertEquals(2, open.getStringExtra("orderCodeList").split(",").length);

        com.prirazo.lxpark.einvoice.OpenEInvoiceActivity o = start(com.prirazo.lxpark.einvoice.OpenEInvoiceActivity.class, open);
        ListView tl = (ListView) o.findViewById(R.id.openeinvoice_titlelist);
        await("titles", () -> tl.getAdapter().getCount() == 1);
        // Tapping the company name field brings up the saved titles; choosing one fills the
        // taxpayer number.
        tap(o, R.id.open_companyname);
        tl.performItemClick(tl.getAdapter().getView(0, null, tl), 0, 0);
        assertEquals("91440300MA5F00001X", text(o, R.id.open_taxpayernumber));
        tap(o, R.id.open_sure);
        // Without an email address the invoice is refused with a toast.
        assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
        type(o, R.id.open_email, "finance@example.com");
        tap(o, R.id.open_sure);
        dialog().findViewById(R.id.dialog_open_invoice_sure).performClick();
        awaitStarted(o, com.prirazo.lxpark.einvoice.OpenEInvoiceResultActivity.class);
        // Both pass orders are now invoiced, so the list of orders still to invoice answers
        // RetCode 4.
        assertEquals(4, api("/api/Invoice/GetMonthOrderList", new JSONObject().put("AccessToken", token())).getInt("RetCode"));
    }

    @Test
    public void choosingThisPageMarksTheOrdersOnTheScreen() throws Exception {
        signedInUser();
        String[] plates = {newPlate(), newPlate(), newPlate(), newPlate(), newPlate()};
        wallet(1000, plates);
        // 1000 plus 500 is 1500, enough for five one-month passes at 300 each.
        topUp(500);
        for (String p : plates) buyPass(p);
        com.prirazo.lxpark.einvoice.MonthInvoiceActivity m = start(com.prirazo.lxpark.einvoice.MonthInvoiceActivity.class);
        ListView l = list(m, R.id.monthinvoice_list);
        await("pass orders", () -> rows(l).getCount() == 5);
        // Position 2 is the second order, since the header takes position 0.
        l.setSelection(2); // scrolled down: the second order is the top row
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The visible range is read after the looper has run, once the scroll has been laid out.
        int first = l.getFirstVisiblePosition(), last = l.getLastVisiblePosition();
        assertEquals(2, first);
        // This-page choose marks only the orders whose rows are on screen.
        click(m, R.id.monthinvoice_ll_page_all);
        for (int i = 0; i < 5; i++) { // list rows: the header, orders 1 to 5, the footer
            // Order i sits at list position i + 1, so it must be marked exactly when that position
            // lies in the visible range.
            assertEquals("order " + i, i + 1 >= first && i + 1 <= last, ((EVoucherMonthInfo) rows(l).getItem(i)).isSelect);
        }
    }

    @Test
    public void invoicingParkingOrdersForAPerson() throws Exception {
        signedInUser();
        wallet(1000, "苏B12345");
        // Paying the car-park order gives the user a parking order to invoice.
        payCarPark(0);
        com.prirazo.lxpark.einvoice.OrderInvoiceActivity oi = start(com.prirazo.lxpark.einvoice.OrderInvoiceActivity.class);
        Intent open = pickOrders(oi, R.id.orderinvoice_list, R.id.orderinvoice_next, 0);
        // Parking orders are invoiced as EInvoiceType 0.
        assertEquals(0, open.getIntExtra("EInvoiceType", -1));
        com.prirazo.lxpark.einvoice.OpenEInvoiceActivity o = start(com.prirazo.lxpark.einvoice.OpenEInvoiceActivity.class, open);
        // Switches the title to a person, so a name is typed where the company name goes.
        click(o, R.id.openeinvoice_person_view);
        type(o, R.id.open_companyname, "张三");
        type(o, R.id.open_email, "zhangsan@example");
        tap(o, R.id.open_sure);
        dialog().findViewById(R.id.dialog_open_invoice_sure).performClick();
        // The email format is checked only after the final confirm, so the toast is awaited after
        // the dialog.
        awaitToast("邮箱格式不正确");
        type(o, R.id.open_email, "zhangsan@example.com");
        tap(o, R.id.open_sure);
        dialog().findViewById(R.id.dialog_open_invoice_sure).performClick();
        awaitStarted(o, com.prirazo.lxpark.einvoice.OpenEInvoiceResultActivity.class);

        com.prirazo.lxpark.einvoice.OrderInvoiceActivity after = start(com.prirazo.lxpark.einvoice.OrderInvoiceActivity.class);
        // Once invoiced, the order is no longer offered and the empty view shows.
        await("nothing left to invoice", () -> after.findViewById(R.id.orderinvoice_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void invoiceHistoryAndItsOrders() throws Exception {
        signedInUser();
        String plate = newPlate();
        wallet(1000, plate);
        buyPass(plate);
        // GetMonthOrderList needs only the token; the first item's order code is the pass just
        // bought.
        String code = call("/api/Invoice/GetMonthOrderList").getJSONArray("Items").getJSONObject(0).getString("BargainOrderCode");
        // Applies for the invoice directly, with a person's title (TitleType 2).
        call("/api/Invoice/CouponEInvoiceApply", "TitleName", "李四", "TitleType", 2, "EMail", "lisi@example.com", "OrderCodeList", code, "EInvoiceType", 1);
        com.prirazo.lxpark.einvoice.EInvoiceHistoryActivity h = start(com.prirazo.lxpark.einvoice.EInvoiceHistoryActivity.class);
        ListView l = list(h, R.id.userorder_list);
        await("history", () -> rows(l).getCount() == 1);
        View r = row(l, 0);
        assertEquals("包月券发票", text(r, R.id.item_history_einvoicetype));
        // A fresh application is listed as waiting to be issued.
        assertEquals("待开票", text(r, R.id.item_history_orderstatus));
        // Position 1 is the first history row, after the header.
        l.performItemClick(r, 1, 1);
        Intent detail = awaitStarted(h, com.prirazo.lxpark.einvoice.OpenEInvoiceDetailActivity.class);
        com.prirazo.lxpark.einvoice.OpenEInvoiceDetailActivity d = start(com.prirazo.lxpark.einvoice.OpenEInvoiceDetailActivity.class, detail);
        // TitleType 2 is shown as a person or non-company title.
        assertEquals("个人/非企业单位", text(d, R.id.invoicedetail_titletype));
        // The detail loads its orders separately, so its summary line is awaited.
        await("orders of the invoice", () -> "1张发票,含1个订单".equals(text(d, R.id.item_history_tv_checkmore)));
        tap(d, R.id.item_history_checkmore);
        com.prirazo.lxpark.einvoice.EInvoiceDetailOrderActivity o = start(com.prirazo.lxpark.einvoice.EInvoiceDetailOrderActivity.class,
                awaitStarted(d, com.prirazo.lxpark.einvoice.EInvoiceDetailOrderActivity.class));
        ListView ol = list(o, R.id.einvoiceorder_list);
        await("invoice orders", () -> rows(ol).getCount() == 1);

        // issued meanwhile: back from the detail with OK, the list shows the new status
        server.setClock(System.currentTimeMillis() + 31000);
        // With the server's clock moved 31 seconds ahead just before, the OK result handed back to
        // the history makes it reload, and the row must now read 已开票.
        shadowOf(h).receiveResult(detail, Activity.RESULT_OK, null);
        await("issued", () -> "已开票".equals(text(row(l, 0), R.id.item_history_orderstatus)));
    }
}
