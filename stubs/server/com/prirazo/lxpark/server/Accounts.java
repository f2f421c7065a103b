/*
 * Part of the stand-in for the app's parking server (see ParkServer), kept in memory.
 */
package com.prirazo.lxpark.server;

import com.prirazo.lxpark.server.ParkServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.prirazo.lxpark.server.ParkServer.fail;
import static com.prirazo.lxpark.server.ParkServer.m;

/** Accounts and cars: SMS codes, registration, logins with device binding, passwords, avatars, tokens, plates. */
class Accounts {
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    static class Car {
        String no;
        int bind;
        int automatic;
    }

    static class User {
        int id;
        String phone, pwd, payPwd, device, city = "440300", avatarUrl = "";
        int logins;
        double balance;
        final List<Car> cars = new ArrayList<>();
        final List<Map<String, Object>> bills = new ArrayList<>();

        Car car(String no) {
            for (Car c : cars) if (c.no.equalsIgnoreCase(no)) return c;
            return null;
        }

        String defaultPlate() {
            for (Car c : cars) if (c.bind == 1) return c.no;
            return cars.isEmpty() ? null : cars.get(0).no;
        }
    }

    private static class Sms {
        String code;
        long at;
    }

    private final ParkServer s;
    final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>(); // key phone + "/" + msgtype
    private final Map<String, byte[]> images = new HashMap<>();

    Accounts(ParkServer s) {
        this.s = s;
        s.route("/api/Users/Smscode", this::smscode);
        s.route("/api/Users/Register", this::register);
        s.route("/api/users/login", this::login);
        s.route("/api/Users/ModifyEquipment", this::modifyEquipment);
        s.route("/api/Users/PasswordReset", this::passwordReset);
        s.route("/api/Users/PayPasswordReset", this::payPasswordReset);
        s.route("/api/Users/SetPayPassword", this::setPayPassword);
        s.route("/api/Users/PayPasswordUpdate", this::payPasswordUpdate);
        s.route("/api/Users/PasswordUpdate", this::passwordUpdate);
        s.route("/api/Users/Logout", this::logout);
        s.route("/api/Users/UploadUserPhoto", this::uploadPhoto);
        s.route("/api/Cars/List", this::carList);
        s.route("/api/Cars/Create", this::carCreate);
        s.route("/api/Cars/Delete", this::carDelete);
        s.route("/api/Cars/CreateBind", this::carBind);
        s.route("/api/Cars/UpdateAutoBind", this::carAuto);
    }

    User byToken(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new ParkServer.Fail(2, "用户不存在");
        return u;
    }

    /** Balance payments: the pay password (md5) must be set and match. */
    static void checkPayPwd(User u, String md5) {
        if (u.payPwd == null) throw fail("请先设置支付密码");
        if (md5 == null || !u.payPwd.equalsIgnoreCase(md5)) throw fail("支付密码错误");
    }

    private static String phone(Req q) {
        String p = q.need("MobilePhone", "请输入手机号");
        if (!p.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return p;
    }

    private void checkCode(String phone, String type, String code) {
        Sms c = sms.get(phone + "/" + type);
        if (c == null || code == null || !c.code.equals(code.trim())) throw fail("验证码错误");
        if (s.now() - c.at > SMS_VALID_MS) throw fail("验证码已过期，请重新获取");
        sms.remove(phone + "/" + type);
    }

    private String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private void dropTokens(User u) {
        tokens.values().removeIf(x -> x == u);
    }

    private Object smscode(Req q) {
        String phone = phone(q);
        String type = q.need("msgtype", "短信类型不能为空");
        User u = byPhone.get(phone);
        switch (type) {
            case "Register_Code":
                if (u != null) throw fail("该手机号已注册");
                break;
            case "Fast_LoginCode":
                break; // an unknown phone is registered by its first code login
            case "Find_LoginPWD":
            case "Find_PayPWD":
            case "Equipment_CheckCode":
                if (u == null) throw fail("该手机号未注册");
                break;
            default:
                throw fail("短信类型不正确");
        }
        Sms c = new Sms();
        c.code = ParkServer.digits(6);
        c.at = s.now();
        sms.put(phone + "/" + type, c);
        // The code is only printed to standard output here, not sent as a text message, so a test
        // run reads it from the log or through smsTo.
        System.out.println("[ParkServer] SMS to " + phone + " (" + type + "): " + c.code);
        return m(); // the code goes to the phone alone, and the server checks it where it is used
    }

    String smsTo(String phone, String type) {
        Sms c = sms.get(phone + "/" + type);
        return c == null ? null : c.code;
    }

    private User newUser(String phone, String city) {
        User u = new User();
        u.id = s.nextId();
        u.phone = phone;
        if (city != null && !city.isEmpty()) u.city = city;
        byPhone.put(phone, u);
        return u;
    }

    private Object register(Req q) {
        String phone = phone(q);
        String pwd = q.need("Password", "请输入密码");
        if (byPhone.containsKey(phone)) throw fail("该手机号已注册");
        checkCode(phone, "Register_Code", q.str("AuthCode"));
        User u = newUser(phone, q.str("CityCode"));
        u.pwd = pwd;
        u.device = q.str("DeviceEIMI");
        u.logins = 1;
        return m("AccessToken", issueToken(u));
    }

    private Map<String, Object> loginState(User u) {
        return m("PayPswState", u.payPwd == null ? 1 : 2, "LoginPswState", u.pwd == null ? 1 : 2, "ImageUrl", u.avatarUrl);
    }

    private Object login(Req q) {
        String phone = phone(q);
        User u = byPhone.get(phone);
        boolean byCode = q.i("LoginType", 0) == 1;
        if (byCode) {
            checkCode(phone, "Fast_LoginCode", q.str("AuthCode"));
            if (u == null) u = newUser(phone, q.str("CityCode"));
        } else {
            if (u == null) throw fail("该手机号未注册");
            if (u.pwd == null) throw fail("尚未设置登录密码，请使用验证码登录");
            if (!u.pwd.equalsIgnoreCase(q.need("Password", "请输入密码"))) throw fail("密码错误");
        }
        String device = q.str("DeviceEIMI");
        Map<String, Object> d = loginState(u);
        if (device != null && !device.isEmpty()) {
            // an SMS code proves the phone, so a code login binds the device it comes from
            if (u.device == null || byCode) u.device = device;
            else if (!u.device.equals(device)) {
                d.put("EquipmentState", 1);
                d.put("isFirstLogin", 0);
                return new ParkServer.Reply(0, "该账号已绑定其他设备，请验证新设备", d);
            }
        }
        d.put("EquipmentState", 0);
        d.put("isFirstLogin", u.logins == 0 ? 1 : 0);
        u.logins++;
        String city = q.str("CityCode");
        if (city != null && !city.isEmpty()) u.city = city;
        d.put("AccessToken", issueToken(u));
        return d;
    }

    /** Binds the account the equipment code was sent to (else the token's account) to the sending device. */
    private Object modifyEquipment(Req q) {
        String code = q.need("AuthCode", "请输入验证码");
        String device = q.need("DeviceEIMI", "设备标识不能为空");
        User u = null;
        for (Map.Entry<String, Sms> e : sms.entrySet())
            if (e.getKey().endsWith("/Equipment_CheckCode") && e.getValue().code.equals(code)) u = byPhone.get(e.getKey().split("/")[0]);
        if (u == null && q.str("AccessToken") != null) u = tokens.get(q.str("AccessToken"));
        if (u == null) throw fail("验证码错误");
        checkCode(u.phone, "Equipment_CheckCode", code);
        u.device = device;
        dropTokens(u);
        return m();
    }

    private Object passwordReset(Req q) {
        String phone = phone(q);
        User u = byPhone.get(phone);
        if (u == null) throw fail("该手机号未注册");
        String pwd = q.need("Password", "请输入新密码");
        checkCode(phone, "Find_LoginPWD", q.str("AuthCode"));
        u.pwd = pwd;
        dropTokens(u);
        return m();
    }

    private Object payPasswordReset(Req q) {
        String phone = phone(q);
        User u = byPhone.get(phone);
        if (u == null) throw fail("该手机号未注册");
        String token = q.str("AccessToken");
        if (token != null && tokens.containsKey(token) && tokens.get(token) != u) throw fail("手机号与当前账号不符");
        String pwd = q.need("PayPsw", "请输入新支付密码");
        checkCode(phone, "Find_PayPWD", q.str("AuthCode"));
        u.payPwd = pwd;
        return m();
    }

    private Object setPayPassword(Req q) {
        User u = q.user();
        String pwd = q.need("PayPsw", "请输入支付密码");
        if (u.payPwd != null) throw fail("支付密码已设置，请使用修改支付密码");
        u.payPwd = pwd;
        return m();
    }

    private Object payPasswordUpdate(Req q) {
        User u = q.user();
        if (u.payPwd == null) throw fail("请先设置支付密码");
        if (!u.payPwd.equalsIgnoreCase(q.need("OriginPayPsw", "请输入原支付密码"))) throw fail("原支付密码错误");
        u.payPwd = q.need("NewPayPsw", "请输入新支付密码");
        return m();
    }

    private Object passwordUpdate(Req q) {
        User u = q.user();
        String old = q.need("OriginPassword", "请输入原密码");
        if (u.pwd == null || !u.pwd.equalsIgnoreCase(old)) throw fail("原密码错误");
        u.pwd = q.need("NewPassword", "请输入新密码");
        return m();
    }

    private Object logout(Req q) {
        q.user();
        tokens.remove(q.str("AccessToken"));
        return m();
    }

    private Object uploadPhoto(Req q) {
        User u = q.user();
        if (q.file == null || q.file.length == 0) throw fail("请选择图片");
        String path = "/img/avatar/" + u.id + "-" + s.nextId() + ".png";
        if (u.avatarUrl.contains("/img/avatar/")) images.remove(u.avatarUrl.substring(u.avatarUrl.indexOf("/img/avatar/")));
        images.put(path, q.file);
        u.avatarUrl = q.base + path;
        return m("ImageUrl", u.avatarUrl);
    }

    /** Bytes for a GET under /img/: an uploaded avatar, or a warden photo of a seed record (drawn here). */
    byte[] image(String path) {
        if (images.containsKey(path)) return images.get(path);
        if (!s.street.knownImage(path)) return null;
        // A seed record's warden photo is not a real picture here but a drawn placeholder: a 160
        // by 120 gray PNG with a blue box where the plate would be, cached in images after the
        // first request.
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x5a6b7c));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(0x2e86de));
        g.fillRect(40, 70, 80, 24); // the plate
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        images.put(path, out.toByteArray());
        return images.get(path);
    }

    // ---- cars ----

    private Object carList(Req q) {
        User u = q.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Car c : u.cars) items.add(m("CarNo", c.no, "Bind", c.bind, "IsAutomatic", c.automatic));
        ParkServer.Reply r = new ParkServer.Reply(items.isEmpty() ? 4 : 0, items.isEmpty() ? "暂无车牌" : "成功", m("Count", items.size(), "Items", items));
        r.top.put("Count", items.size());
        r.top.put("Items", items);
        return r;
    }

    private Object carCreate(Req q) {
        User u = q.user();
        String no = q.need("CarNo", "请输入车牌号").toUpperCase();
        if (!no.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw fail("车牌号格式不正确");
        if (u.car(no) != null) throw fail("该车牌已添加");
        if (u.cars.size() >= 5) throw fail("最多只能添加5个车牌");
        Car c = new Car();
        c.no = no;
        c.bind = u.cars.isEmpty() ? 1 : 0;
        u.cars.add(c);
        return m("CarNo", no);
    }

    private Car ownCar(Req q) {
        User u = q.user();
        Car c = u.car(q.need("CarNo", "请选择车牌"));
        if (c == null) throw fail("车牌不存在");
        return c;
    }

    private Object carDelete(Req q) {
        User u = q.user();
        Car c = ownCar(q);
        if (s.street.runningOrderOf(c.no) != null) throw fail("该车牌有进行中的停车订单，不能删除");
        u.cars.remove(c);
        if (c.bind == 1 && !u.cars.isEmpty()) u.cars.get(0).bind = 1;
        return m();
    }

    private Object carBind(Req q) {
        User u = q.user();
        Car c = ownCar(q);
        for (Car x : u.cars) x.bind = 0;
        c.bind = 1;
        return m();
    }

    private Object carAuto(Req q) {
        Car c = ownCar(q);
        int a = q.i("IsAutomatic", -1);
        if (a != 0 && a != 1) throw fail("参数IsAutomatic不正确");
        c.automatic = a;
        return m();
    }
}
