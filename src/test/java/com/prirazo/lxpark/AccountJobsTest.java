/*
 * Runs the app's account flows end to end under Robolectric. Each test starts the screens it
 * needs, types into fields and clicks, then checks toasts, started intents, views and saved state.
 * Accounts are prepared and results checked by calling the server's HTTP API directly, so a test
 * sees what the server stored and not only what the screen shows. Helpers such as start, click,
 * type, awaitToast, api and token come from AppTestBase. Static state such as Constants, UserInfo,
 * PrefUtils and the lxpark.server property is shared between tests. The first test resets
 * mExitTime, and the unreachable-server test restores the property.
 */
package com.prirazo.lxpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.ui.AboutUsActivity;
import com.prirazo.lxpark.ui.ChangeCodeActivity;
import com.prirazo.lxpark.ui.ChangePaypwdActivity;
import com.prirazo.lxpark.ui.CityListActivity;
import com.prirazo.lxpark.ui.CodeLoginActivity;
import com.prirazo.lxpark.ui.CreatePlateActivity;
import com.prirazo.lxpark.ui.ForgetPwdActivity;
import com.prirazo.lxpark.ui.LoginActivity;
import com.prirazo.lxpark.ui.LoginPwdActivity;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.NoParkActivity;
import com.prirazo.lxpark.ui.ParkLoadActivity;
import com.prirazo.lxpark.ui.PersonalCenterActivity;
import com.prirazo.lxpark.ui.RegisterNewActivity;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.util.CodeUtils;
import com.prirazo.lxpark.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, sign-in, account and city jobs, each run from its own start against the server stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestBase {

    /** Asks for the SMS code by the screen's button; returns the code as the user reads it on the phone. */
    private static String requestSms(Activity screen, int button, String phone, String type) throws Exception {
        // Waiting for the sent toast means the request has finished, so the code can then be read
        // back for this phone and message type.
        click(screen, button);
        awaitToast("验证码已发送，请注意查收");
        return server.smsTo(phone, type);
    }

    /** Another code than the one sent: the server refuses it. */
    private static void typeAWrongCode(Activity screen, int field, String code, int button) {
        // Types "111111" when the real code is "000000" and "000000" otherwise, so the typed code
        // never matches. The field keeps the wrong code, so callers retype the real one.
        type(screen, field, "000000".equals(code) ? "111111" : "000000");
        click(screen, button);
        awaitToast("验证码错误");
    }

    /** md5 of "123456", as other clients of the server store it. */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /** A user registered on the server only (the app not signed in), password 123456. */
    private static String registered(String device) throws Exception {
        // Goes through the same SMS-then-register API calls as the app, with the password already
        // hashed. A non-null device is sent as DeviceEIMI, which ties the account to that device;
        // null leaves the field out.
        String phone = newPhone();
        api("/api/Users/Smscode", new JSONObject().put("MobilePhone", phone).put("msgtype", "Register_Code"));
        String code = server.smsTo(phone, "Register_Code");
        JSONObject p = new JSONObject().put("MobilePhone", phone).put("Password", MD5_123456).put("AuthCode", code);
        if (device != null) {
            p.put("DeviceEIMI", device);
        }
        api("/api/Users/Register", p);
        return phone;
    }

    private static int passwordLogin(String phone, String password) throws Exception {
        // The tests read RetCode 0 as the password accepted and 1 as refused.
        return api("/api/users/login", new JSONObject().put("MobilePhone", phone).put("Password", md5(password)).put("LoginType", 0))
                .getInt("RetCode");
    }

    private static int payPasswordIs(String payPassword) throws Exception {
        // Old and new are the same hash, so the call leaves the pay password unchanged; the tests
        // read RetCode 0 as a match.
        String md5 = md5(payPassword);
        return api("/api/Users/PayPasswordUpdate", new JSONObject().put("AccessToken", token())
                .put("OriginPayPsw", md5).put("NewPayPsw", md5)).getInt("RetCode");
    }

    private static <T extends Activity> T follow(Activity from, Class<T> target) {
        // Waits for the intent that from started and launches target with it, so the target sees
        // the same extras.
        return start(target, awaitStarted(from, target));
    }

    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // 1. Start

    @Test
    public void startSignedOutShowsCityAndSendsEveryTileToLoginAndLeavesOnSecondBack() {
        // mExitTime is static, so a value left by another test could make the first back press
        // exit at once.
        Constants.mExitTime = 0;
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_launch).getVisibility());
        // Three seconds of main-looper time let the launch image hide and the info view show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_launch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_infoview).getVisibility());
        assertEquals("深圳", text(main, R.id.main_cityname));
        assertEquals(View.GONE, main.findViewById(R.id.main_carno).getVisibility());
        // Drains the activities started during launch, so each getNextStartedActivity below
        // belongs to the tile just clicked.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        for (int tile : new int[]{R.id.main_outsidepark, R.id.main_seachcar, R.id.main_charge, R.id.main_order, R.id.main_user, R.id.main_sweep}) {
            click(main, tile);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The first back press only warns with a toast; the second, right after, finishes the
        // activity.
        back(main);
        assertEquals("再按一次退出智慧梁溪", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startSignedInShowsTheDefaultPlate() throws Exception {
        signedInUser();
        addCar("粤B1A111");
        addCar("粤B2B222");
        // Binding the second car makes it the plate the main view must show, not the first car
        // added. The plate is shown with a space after its first two characters.
        api("/api/Cars/CreateBind", new JSONObject().put("AccessToken", token()).put("CarNo", "粤B2B222"));
        MainActivity main = start(MainActivity.class);
        await("default plate", () -> "粤B 2B222".equals(text(main, R.id.main_carno)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_carno).getVisibility());
    }

    // 2. Password login; the login broadcast refreshes the main view's plate

    @Test
    public void passwordLoginSavesTheAccountAndMainShowsItsPlate() throws Exception {
        String phone = registered(null);
        // Signs in through the API only to get a token for adding a car; the app itself is still
        // signed out.
        String token = api("/api/users/login", new JSONObject().put("MobilePhone", phone).put("Password", MD5_123456))
                .getJSONObject("Data").getString("AccessToken");
        api("/api/Cars/Create", new JSONObject().put("AccessToken", token).put("CarNo", "粤B3C333"));
        MainActivity main = start(MainActivity.class);
        LoginActivity login = start(LoginActivity.class);
        // Without its first digit the number is rejected on the field itself, which shows an
        // error.
        type(login, R.id.login_phone_num, phone.substring(1));
        type(login, R.id.login_code, "123456");
        click(login, R.id.login_btn);
        assertNotNull(((EditText) login.findViewById(R.id.login_phone_num)).getError());
        type(login, R.id.login_phone_num, phone);
        // Lets queued main-thread work run before the next click.
        shadowOf(getMainLooper()).idle();
        click(login, R.id.login_btn);
        awaitToast("登录成功");
        awaitStarted(login, MainActivity.class);
        assertEquals(phone, PrefUtils.getString("mobilenumber", null));
        assertEquals(token(), PrefUtils.getString("AccessToken", null));
        // MainActivity was started before the login, so its plate can change only through the
        // login broadcast.
        await("plate after login", () -> "粤B 3C333".equals(text(main, R.id.main_carno)));
    }

    @Test
    public void loginWithTheServerUnreachableSaysSo() throws Exception {
        // Port 0 takes a free port, and closing it leaves nothing listening there, so the app's
        // request fails to connect. The finally block points the app back at the server for later
        // tests.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("lxpark.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        try {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.login_phone_num, newPhone());
            type(login, R.id.login_code, "123456");
            click(login, R.id.login_btn);
            awaitToast("网络连接失败，请检查网络");
            assertNull(token());
        } finally {
            System.setProperty("lxpark.server", server.baseUrl());
        }
    }

    // 3. SMS code login

    @Test
    public void firstCodeLoginGoesOnToAddAPlate() throws Exception {
        CodeLoginActivity screen = start(CodeLoginActivity.class);
        String phone = newPhone();
        type(screen, R.id.codelogin_phone_num, phone);
        String code = requestSms(screen, R.id.codelogin_get_verification, phone, "Fast_LoginCode");
        typeAWrongCode(screen, R.id.ed_codelogin_verification, code, R.id.codelogin_btn);
        type(screen, R.id.ed_codelogin_verification, code);
        click(screen, R.id.codelogin_btn);
        awaitToast("登录成功");
        // A new phone signed in by code has no car yet, so the flow goes on to adding a plate,
        // with the "root" extra set.
        assertEquals("root", awaitStarted(screen, CreatePlateActivity.class).getStringExtra("root"));
        assertNotNull(token());
    }

    // 4. Register

    @Test
    public void registerFromLoginSignsTheNewUserIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register);
        Intent intent = awaitStarted(login, RegisterNewActivity.class);
        RegisterNewActivity screen = start(RegisterNewActivity.class, intent);
        String phone = newPhone();
        type(screen, R.id.register_phone_num, phone);
        String code = requestSms(screen, R.id.register_get_verification, phone, "Register_Code");
        type(screen, R.id.register_verification, code);
        type(screen, R.id.register_code, "abc12345");
        // The confirmation differs by one character, which the screen rejects at once with a
        // toast.
        type(screen, R.id.register_code_again, "abc1234");
        shadowOf(getMainLooper()).idle();
        click(screen, R.id.register_btn);
        assertEquals("两次输入密码不匹配", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.register_code_again, "abc12345");
        shadowOf(getMainLooper()).idle();
        click(screen, R.id.register_btn);
        awaitToast("注册成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the register result back is what makes LoginActivity finish.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(phone, UserInfo.sharedUserInfo().mobilenumber);
        // The new password works against the server, so registration stored it.
        assertEquals(0, passwordLogin(phone, "abc12345"));
    }

    // 5. Forgotten login password

    @Test
    public void forgottenLoginPasswordIsResetBySms() throws Exception {
        String phone = registered(null);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_retrieve_code);
        ForgetPwdActivity screen = follow(login, ForgetPwdActivity.class);
        assertEquals("找回登录密码", text(screen, R.id.common_tiltle));
        type(screen, R.id.forgetpwd_phonenum, phone);
        type(screen, R.id.forgetpwd_verification, requestSms(screen, R.id.forgetpwd_get_verification, phone, "Find_LoginPWD"));
        // A five-character password is refused with an error on the field.
        type(screen, R.id.forgetpwd_code, "12345");
        click(screen, R.id.forgetpwd_sure);
        assertNotNull(((EditText) screen.findViewById(R.id.forgetpwd_code)).getError());
        type(screen, R.id.forgetpwd_code, "newpass1");
        shadowOf(getMainLooper()).idle();
        click(screen, R.id.forgetpwd_sure);
        awaitToast("找回密码成功");
        awaitStarted(screen, MainActivity.class);
        assertEquals(0, passwordLogin(phone, "newpass1"));
        // After the reset, the old password is refused with RetCode 1.
        assertEquals(1, passwordLogin(phone, "123456"));
    }

    // 6. A new device

    @Test
    public void loginOnANewDeviceIsVerifiedThenSignedIn() throws Exception {
        // The account is tied to another device id than this app's, so a correct password leads to
        // device verification and no token is saved yet.
        String phone = registered("old-phone");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_code, "123456");
        click(login, R.id.login_btn);
        DeviceVerifyActivity screen = follow(login, DeviceVerifyActivity.class);
        assertNull(token());
        String code = requestSms(screen, R.id.deviceverify_get_verification, phone, "Equipment_CheckCode");
        type(screen, R.id.ed_deviceverify_verification, code);
        type(screen, R.id.ed_deviceverify_imgveri, "x");
        // A wrong picture text is refused at once with its own toast, before the SMS code is
        // judged.
        click(screen, R.id.deviceverify_login);
        assertEquals("图片验证码不正确", ShadowToast.getTextOfLatestToast());
        // the image's letters, as a user might type them
        type(screen, R.id.ed_deviceverify_imgveri, CodeUtils.getInstance().getCode().toUpperCase());
        // With the image code now right, the wrong SMS code reaches the server and is refused.
        typeAWrongCode(screen, R.id.ed_deviceverify_verification, code, R.id.deviceverify_login);
        type(screen, R.id.ed_deviceverify_verification, code);
        click(screen, R.id.deviceverify_login);
        awaitToast("登录成功");
        awaitStarted(screen, MainActivity.class);
        assertEquals(phone, UserInfo.sharedUserInfo().mobilenumber);
        assertNotNull(token());
    }

    // 7. Change the login password

    @Test
    public void changeLoginPasswordFromChangeCode() throws Exception {
        String phone = signedInUser();
        ChangeCodeActivity changeCode = start(ChangeCodeActivity.class);
        click(changeCode, R.id.changecode_loginpwd);
        LoginPwdActivity screen = follow(changeCode, LoginPwdActivity.class);
        type(screen, R.id.loginpwd_oldcode, "123456");
        type(screen, R.id.loginpwd_newcode, "pass7777");
        type(screen, R.id.loginpwd_againcode, "pass7778");
        click(screen, R.id.loginpwd_sure);
        // The mismatched confirmation sets an error on the confirm field. The next round has
        // matching new passwords but a wrong old one, which the server refuses while the screen
        // stays open.
        assertNotNull(((EditText) screen.findViewById(R.id.loginpwd_againcode)).getError());
        type(screen, R.id.loginpwd_oldcode, "1234567");
        type(screen, R.id.loginpwd_newcode, "pass7777");
        type(screen, R.id.loginpwd_againcode, "pass7777");
        click(screen, R.id.loginpwd_sure);
        awaitToast("原密码错误");
        assertFalse(screen.isFinishing());
        type(screen, R.id.loginpwd_oldcode, "123456");
        click(screen, R.id.loginpwd_sure);
        awaitToast("修改登录密码成功!");
        assertTrue(screen.isFinishing());
        assertEquals(0, passwordLogin(phone, "pass7777"));
    }

    // 8. Set the pay password (two-step six-box dialog)

    @Test
    public void setPayPasswordInTheTwoStepDialog() throws Exception {
        signedInUser();
        ChangeCodeActivity changeCode = start(ChangeCodeActivity.class);
        click(changeCode, R.id.changecode_changepaypwd);
        Dialog dialog = dialog();
        GroupEditTextView boxes = dialog.findViewById(R.id.dialog_setpaypwd_group_editText);
        // The first six digits move the dialog to the confirm step. A different second entry shows
        // a toast and returns to the first step.
        boxes.setTextStr("123456");
        assertEquals("请再次输入支付密码", text(dialog.getWindow().getDecorView(), R.id.dialog_setpaypwd_content));
        boxes.setTextStr("123457");
        assertEquals("两次输入的支付密码不同，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("请设置支付密码", text(dialog.getWindow().getDecorView(), R.id.dialog_setpaypwd_content));
        boxes.setTextStr("246810");
        boxes.setTextStr("246810");
        // Two equal entries close the dialog and save the password, after which UserInfo holds
        // PayPswState 2.
        assertFalse(dialog.isShowing());
        awaitToast("设置成功！");
        assertEquals(2, UserInfo.sharedUserInfo().PayPswState);
        assertEquals(0, payPasswordIs("246810"));
    }

    // 9. Change the pay password

    @Test
    public void changePayPassword() throws Exception {
        signedInUser();
        // With a pay password already set, the same button opens ChangePaypwdActivity instead of
        // the set dialog from the previous test.
        setPayPassword();
        ChangeCodeActivity changeCode = start(ChangeCodeActivity.class);
        click(changeCode, R.id.changecode_changepaypwd);
        ChangePaypwdActivity screen = follow(changeCode, ChangePaypwdActivity.class);
        // A five-digit old pay password gets a field error.
        type(screen, R.id.changepaypwd_oldcode, "12345");
        type(screen, R.id.changepaypwd_newcode, "654321");
        type(screen, R.id.changepaypwd_againcode, "654321");
        click(screen, R.id.changepaypwd_sure);
        assertNotNull(((EditText) screen.findViewById(R.id.changepaypwd_oldcode)).getError());
        type(screen, R.id.changepaypwd_oldcode, "123456");
        click(screen, R.id.changepaypwd_sure);
        awaitToast("修改支付密码成功!");
        awaitStarted(screen, MainActivity.class);
        assertEquals(0, payPasswordIs("654321"));
    }

    // 10. Forgotten pay password

    @Test
    public void forgottenPayPasswordIsResetBySms() throws Exception {
        String phone = signedInUser();
        setPayPassword();
        ChangeCodeActivity changeCode = start(ChangeCodeActivity.class);
        click(changeCode, R.id.changecode_findpaypwd);
        ForgetPwdActivity screen = follow(changeCode, ForgetPwdActivity.class);
        assertEquals("找回支付密码", text(screen, R.id.common_tiltle));
        type(screen, R.id.forgetpwd_phonenum, phone);
        String code = requestSms(screen, R.id.forgetpwd_get_verification, phone, "Find_PayPWD");
        type(screen, R.id.forgetpwd_verification, code);
        // A five-digit new pay password is refused by toast. The six-digit value is then tried
        // with a wrong SMS code first.
        type(screen, R.id.forgetpwd_code, "88888");
        click(screen, R.id.forgetpwd_sure);
        assertEquals("请设置6位支付密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.forgetpwd_code, "888888");
        typeAWrongCode(screen, R.id.forgetpwd_verification, code, R.id.forgetpwd_sure);
        type(screen, R.id.forgetpwd_verification, code);
        shadowOf(getMainLooper()).idle();
        click(screen, R.id.forgetpwd_sure);
        awaitToast("找回支付密码成功");
        awaitStarted(screen, MainActivity.class);
        assertEquals(0, payPasswordIs("888888"));
    }

    // 11. Change the avatar

    @Test
    public void changeAvatarUploadsThePictureAndShowsItRound() throws Exception {
        signedInUser();
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        ImageView photo = center.findViewById(R.id.icon_usr_photo);
        click(center, R.id.icon_usr_photo);
        dialog().findViewById(R.id.dialog_selphoto_picture).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        // A 40×40 opaque square in one colour, saved as PNG and handed back as the picker's
        // result.
        File picture = new File(center.getCacheDir(), "picked.png");
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff2e86de);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload's URL lands in UserInfo.Auth and in the ImageUrl preference.
        await("avatar uploaded", () -> UserInfo.sharedUserInfo().Auth != null && UserInfo.sharedUserInfo().Auth.contains("/img/avatar/"));
        assertEquals(UserInfo.sharedUserInfo().Auth, PrefUtils.getString("ImageUrl", null));
        await("avatar shown", () -> photo.getDrawable() instanceof SquaringDrawable);
        Bitmap shown = ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap();
        // Round cropping leaves the corner pixel fully transparent, while the centre keeps the
        // picked colour.
        assertEquals("round: the corner is clear", 0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(0xff2e86de, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    // 12. Log out

    @Test
    public void logoutClearsTheAccountAndOpensLoginWithThePhone() throws Exception {
        String phone = signedInUser();
        String token = token();
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        click(center, R.id.view_center_exit);
        dialog().findViewById(R.id.dialog_logout_out).performClick();
        LoginActivity login = follow(center, LoginActivity.class);
        assertEquals(phone, text(login, R.id.login_phone_num));
        assertNull(token());
        assertNull(PrefUtils.getString("AccessToken", null));
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        // After logout the old token is refused with RetCode 2.
        assertEquals(2, api("/api/Cars/List", new JSONObject().put("AccessToken", token)).getInt("RetCode"));
    }

    // 13. Choose a city

    @Test
    public void chooseACityFromTheMainViewAndItsServiceApplies() throws Exception {
        signedInUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_cityname);
        Intent intent = awaitStarted(main, CityListActivity.class);
        CityListActivity cities = start(CityListActivity.class, intent);
        click(cities, R.id.hot_city_guangzhou);
        await("city chosen", cities::isFinishing);
        // The list's result is passed back by hand, so MainActivity applies the chosen city.
        shadowOf(main).receiveResult(intent, shadowOf(cities).getResultCode(), null);
        assertEquals("广州", text(main, R.id.main_cityname));
        assertEquals("440100", Constants.citycode);

        // the choice, service type included, outlives a restart of the app
        freshSession();
        ((BotongparkApplacation) RuntimeEnvironment.getApplication()).onCreate();
        main = start(MainActivity.class);
        assertEquals("广州", text(main, R.id.main_cityname));
        assertEquals("440100", Constants.citycode);
        // For this served city the outside-parking tile opens ParkLoadActivity; for the city
        // chosen below, it opens NoParkActivity.
        click(main, R.id.main_outsidepark);
        awaitStarted(main, ParkLoadActivity.class);

        // a city the server doesn't serve
        shadowOf(getMainLooper()).idle();
        click(main, R.id.ic_arrow_down);
        intent = awaitStarted(main, CityListActivity.class);
        CityListActivity again = start(CityListActivity.class, intent);
        click(again, R.id.hot_city_shanghai);
        await("city chosen", again::isFinishing);
        shadowOf(main).receiveResult(intent, shadowOf(again).getResultCode(), null);
        assertEquals("上海", text(main, R.id.main_cityname));
        shadowOf(getMainLooper()).idle();
        click(main, R.id.main_outsidepark);
        awaitStarted(main, NoParkActivity.class);
    }

    // 14. About us

    @Test
    public void aboutUsFromThePersonalCentre() throws Exception {
        signedInUser();
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        // Waiting for the balance makes sure the centre has finished loading before the click.
        await("balance", () -> "余额：0.00元".equals(text(center, R.id.center_balance)));
        click(center, R.id.view_center_about);
        AboutUsActivity about = follow(center, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.common_tiltle));
        assertEquals("版本号：V1.0", text(about, R.id.aboutus_version));
    }

    // 15. An expired session

    @Test
    public void anUnknownTokenBringsLoginUpOnce() throws Exception {
        // Stores a sign-in whose token the server does not know, so the main screen's first
        // request brings up login.
        UserInfo.buildLoginInfo(newPhone(), "expired-token", 2, null, 2);
        MainActivity main = start(MainActivity.class);
        awaitStarted(main, LoginActivity.class);
        // more replies for that token: the personal centre's balance, then logging out, which also clears the account
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        click(center, R.id.view_center_exit);
        dialog().findViewById(R.id.dialog_logout_out).performClick();
        awaitToast("用户不存在");
        assertNull(token());
        // The later refused replies must not open login again: no further started activity may be
        // LoginActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("LoginActivity"));
        }
    }
}
