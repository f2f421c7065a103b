/*
 * Part of the stand-in for the app's parking server (see ParkServer), kept in memory.
 */
package com.prirazo.lxpark.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirazo.lxpark.server.Accounts.User;
import com.prirazo.lxpark.server.ParkServer.Req;
import com.prirazo.lxpark.server.Parks.Park;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntToDoubleFunction;

import static com.prirazo.lxpark.server.ParkServer.fail;
import static com.prirazo.lxpark.server.ParkServer.fmt;
import static com.prirazo.lxpark.server.ParkServer.m;
import static com.prirazo.lxpark.server.ParkServer.money;
import static com.prirazo.lxpark.server.ParkServer.round2;

/** Coupons and passes (monthly/yearly), QR coupon claims, order records and e-invoices. */
class Coupons {
    /** A paid or running parking order of a user, as listed in order records and offered for invoicing. */
    abstract static class Rec {
        int id;
        String code, city, invoice;
        User user;

        abstract Map<String, Object> record();

        abstract Map<String, Object> invoiceInfo();

        abstract double amount();

        boolean done() {
            return true;
        }
    }

    /** A user's coupon: RelationType 0 cash, 1 discount, 2 minutes, 3 free, 4 monthly pass, 5 yearly pass. */
    static class Coupon {
        int id, type, wxId, status; // status 0 unused, 2 used
        String money, name, plate;
        long eff, end;
        User user;
        final List<String> parks = new ArrayList<>();
    }

    static class PassOrder {
        int id, months;
        String code, park, plate, invoice;
        User user;
        double amount;
        long at, from, to;
    }

    static class Invoice {
        int id, type, titleType;
        String code, title, taxNo, address, bank, phone, email;
        User user;
        double price, discount;
        long at;
        final List<String> orders = new ArrayList<>();
    }

    static final long ISSUE_AFTER_MS = 30000;

    private final ParkServer s;
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Rec> recs = new ArrayList<>();
    private final List<PassOrder> passOrders = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final List<Map<String, Object>> titles = new ArrayList<>();
    private final Set<String> claimed = new HashSet<>();

    Coupons(ParkServer s) {
        this.s = s;
        s.route("/api/Coupon/UserCoupon", this::userCoupon);
        s.route("/api/Coupon/GetUserCouponInfo", this::passesOnSale);
        s.route("/api/Coupon/UserBuyCoupon", q -> buy(q, false));
        s.route("/api/Coupon/UserRenewCoupon", q -> buy(q, true));
        s.route("/api/Coupon/ScanQRCode", this::scan);
        s.route("/api/UserParkingPay/GetOrderRecordList", this::orderRecords);
        s.route("/api/Invoice/InvoiceTitleList", this::titleList);
        s.route("/api/Invoice/InvoiceTitleManage", this::titleManage);
        s.route("/api/Invoice/GetOrderList", this::invoiceableOrders);
        s.route("/api/Invoice/GetMonthOrderList", this::invoiceablePasses);
        s.route("/api/Invoice/EInvoiceApply", q -> apply(q, 0));
        s.route("/api/Invoice/CouponEInvoiceApply", q -> apply(q, 1));
        s.route("/api/Invoice/EInvoiceQuery", this::query);
        s.route("/api/Invoice/EInvoiceDetail", q -> detail(q, 0));
        s.route("/api/Invoice/MonthEInvoiceDetail", q -> detail(q, 1));
    }

    void addRec(Rec r, User u, String city, String prefix) {
        r.id = s.nextId();
        if (r.code == null) r.code = s.code(prefix);
        r.user = u;
        r.city = city;
        recs.add(r);
    }

    // ---- coupons used in payments ----

    /** The coupon a payment names (CouponId), checked; null when none is named. */
    Coupon usable(User u, int id, String parkCode) {
        if (id <= 0) return null;
        Coupon c = null;
        for (Coupon x : coupons) if (x.id == id && x.user == u) c = x;
        if (c == null) throw fail("优惠券不存在");
        if (c.type > 3) throw fail("月卡不能用于抵扣");
        if (c.status == 2) throw fail("优惠券已使用");
        if (c.end < s.now()) throw fail("优惠券已过期");
        if (!c.parks.isEmpty() && !c.parks.contains(parkCode)) throw fail("该优惠券不适用于此停车场");
        return c;
    }

    /** The amount left to pay after the coupon; dueFor gives the amount due for fewer minutes (time coupons). */
    static double after(Coupon c, double due, int minutes, IntToDoubleFunction dueFor) {
        double v = Double.parseDouble(c.money);
        switch (c.type) {
            case 0:
                return round2(Math.max(0, due - v));
            case 1:
                return round2(due * v);
            case 2:
                return round2(Math.min(due, dueFor.applyAsDouble(Math.max(0, minutes - (int) v))));
            default:
                return 0;
        }
    }

    void use(Coupon c) {
        c.status = 2;
    }

    boolean hasPass(String plate, String parkCode) {
        long now = s.now();
        for (Coupon c : coupons)
            if (c.type >= 4 && c.plate != null && c.plate.equalsIgnoreCase(plate) && c.parks.contains(parkCode) && c.eff <= now && now < c.end) return true;
        return false;
    }

    private Map<String, Object> couponInfo(Coupon c) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (String code : c.parks) {
            Park p = s.parks.parks.get(code);
            ps.add(m("ParkingId", p.id, "ParkingName", p.name, "ParkCode", p.code));
        }
        return m("_id", c.id, "UCId", c.id, "WXJLCPId", c.wxId, "WXJLCPName", c.name, "CouponMoney", c.money, "RelationType", c.type,
                "EffTime", fmt(c.eff), "FailureTime", fmt(c.end), "ParkingName", ps, "PaymentType", 0, "PlateNumber", c.plate == null ? "" : c.plate,
                "UseNumber", c.status == 2 ? 1 : 0, "UsageState", c.status);
    }

    private Object userCoupon(Req q) {
        User u = q.user();
        int kind = q.i("CouponType", 2), state = q.i("CouponStatus", 0);
        String park = q.str("ParkCode");
        long now = s.now();
        List<Coupon> rows = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.user != u || (kind == 1) != (c.type >= 4)) continue;
            int st = c.status == 2 ? 2 : c.end <= now ? 1 : 0;
            if (st != state) continue;
            if (park != null && !park.isEmpty() && !c.parks.isEmpty() && !c.parks.contains(park)) continue;
            rows.add(c);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Coupon c : ParkServer.page(rows, x -> x.id, q.i("lastID", 0), q.i("PageSize", 10))) items.add(couponInfo(c));
        return ParkServer.pageReply(items, rows.size(), q.i("lastID", 0));
    }

    // ---- passes ----

    private Object passesOnSale(Req q) {
        int id = q.i("ParkingId", 0);
        Park park = null;
        for (Park p : s.parks.parks.values()) if (p.id == id) park = p;
        List<Map<String, Object>> items = new ArrayList<>();
        if (park != null) for (JsonObject o : park.passes)
            items.add(m("WXJLCPId", o.get("WXJLCPId").getAsInt(), "WXJLCPName", o.get("WXJLCPName").getAsString(),
                    "RelationType", o.get("RelationType").getAsInt(), "CouponPrice", o.get("CouponPrice").getAsDouble(),
                    "CouponMoney", money(o.get("CouponPrice").getAsDouble()), "Saturation", o.get("Saturation").getAsInt(), "Status", 0, "PaymentType", 0));
        if (items.isEmpty()) return ParkServer.none("该车场暂无月卡", 0);
        return m("Count", items.size(), "Items", items);
    }

    private static long endOfMonthsAhead(long from, int months) {
        LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(from), ZoneId.systemDefault());
        LocalDateTime end = t.toLocalDate().withDayOfMonth(1).plusMonths(months).atStartOfDay().minusSeconds(1);
        return end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long yearsAhead(long from, int years) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(from), ZoneId.systemDefault()).plusYears(years).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Buys (or renews, with UCId) a pass; balance with PayPwd, or a third-party order that creates it when paid. */
    private Object buy(Req q, boolean renew) {
        User u = q.user();
        Park park = s.parks.parks.get(q.need("ParkCode", "请选择停车场"));
        if (park == null) throw fail("停车场不存在");
        int wx = q.i("WXJLCPId", 0);
        JsonObject pass = null;
        for (JsonObject o : park.passes) if (o.get("WXJLCPId").getAsInt() == wx) pass = o;
        if (pass == null) throw fail("该车场没有此月卡");
        int n = q.i("CouponNum", 1);
        if (n < 1 || n > 12) throw fail("购买数量须为1-12");
        int type = pass.get("RelationType").getAsInt();
        double unit = pass.get("CouponPrice").getAsDouble();
        long now = s.now();
        Coupon old = null;
        String plate;
        double price;
        if (renew) {
            int ucid = q.i("UCId", 0);
            for (Coupon c : coupons) if (c.id == ucid && c.user == u && c.type >= 4) old = c;
            if (old == null) throw fail("月卡不存在");
            if (!old.parks.contains(park.code) || old.wxId != wx) throw fail("月卡与停车场不符");
            plate = old.plate;
            price = unit * n;
        } else {
            if (pass.get("Saturation").getAsInt() == 1) throw fail("该车场月卡已售罄");
            plate = q.need("PlateNumber", "请选择车牌");
            if (u.car(plate) == null) throw fail("该车牌不属于当前用户");
            plate = u.car(plate).no;
            if (hasPass(plate, park.code)) throw fail("该车牌在此车场已有有效月卡，请续费");
            boolean half = type == 4 && LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()).getDayOfMonth() > 15;
            price = half ? unit * 0.5 + unit * (n - 1) : unit * n;
        }
        price = round2(price);
        Coupon target = old;
        String car = plate;
        double total = price;
        Runnable create = () -> {
            Coupon c = target;
            long t = s.now(), from;
            if (c == null) {
                c = new Coupon();
                c.id = s.nextId();
                c.user = u;
                c.type = type;
                c.wxId = wx;
                c.name = park.name + (type == 4 ? "月卡" : "年卡");
                c.money = money(unit);
                c.plate = car;
                c.parks.add(park.code);
                c.eff = t;
                coupons.add(c);
                from = t;
            } else {
                from = Math.max(c.end + 1000, t); // a renewal continues where the pass ends
            }
            c.end = type == 4 ? endOfMonthsAhead(from, n) : yearsAhead(from, n) - 1000;
            PassOrder po = new PassOrder();
            po.id = s.nextId();
            po.code = s.code("CP");
            po.user = u;
            po.park = park.name;
            po.plate = car;
            po.amount = total;
            po.months = type == 4 ? n : 12 * n;
            po.at = s.now();
            po.from = from;
            po.to = c.end;
            passOrders.add(po);
        };
        int payType = q.i("PayType", 1);
        if (payType == 1) {
            Accounts.checkPayPwd(u, q.str("PayPwd"));
            s.parks.spend(u, total, 5);
            create.run();
            return m("ParkName", park.name, "OrderAmount", total, "PaidCharge", total, "Charge", total, "StartTime", fmt(now));
        }
        return s.parks.thirdParty(q, u, "U1", total, payType, create);
    }

    private Object scan(Req q) {
        User u = q.user();
        String code = q.need("UCouponCode", "二维码无效");
        JsonObject qr = null;
        for (JsonElement e : s.seed.getAsJsonArray("QrCoupons")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("UCouponCode").getAsString().equals(code) && o.get("WXJLCPId").getAsInt() == q.i("WXJLCPId", -1)
                    && o.get("Copid").getAsInt() == q.i("Copid", -1) && o.get("CMUid").getAsString().equals(q.str("CMUid"))) qr = o;
        }
        if (qr == null) throw fail("二维码无效");
        long now = s.now();
        if (qr.has("ClaimUntil") && ParkServer.parseTime(qr.get("ClaimUntil").getAsString()) < now) throw fail("该优惠券活动已结束");
        if (claimed.contains(code)) throw fail("该优惠券已被领取");
        claimed.add(code);
        Coupon c = new Coupon();
        c.id = s.nextId();
        c.user = u;
        c.type = qr.get("RelationType").getAsInt();
        c.wxId = qr.get("WXJLCPId").getAsInt();
        c.name = qr.get("WXJLCPName").getAsString();
        c.money = qr.get("CouponMoney").getAsString();
        c.eff = now;
        int days = qr.get("Days").getAsInt();
        c.end = now + days * 86400000L;
        for (JsonElement e : qr.getAsJsonArray("ParkCodes")) c.parks.add(e.getAsString());
        coupons.add(c);
        return m("RelationType", c.type, "CouponMoney", c.money, "TermOfValidity", days, "UCId", c.id);
    }

    // ---- order records ----

    private Object orderRecords(Req q) {
        User u = q.user();
        String city = q.str("CityCode");
        List<Rec> rows = new ArrayList<>();
        for (Rec r : recs) if (r.user == u && (city == null || city.equals(r.city))) rows.add(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Rec r : ParkServer.page(rows, x -> x.id, q.i("LastId", 0), q.i("pageSize", 10))) {
            Map<String, Object> i = r.record();
            i.put("_id", r.id);
            items.add(i);
        }
        return ParkServer.pageReply(items, rows.size(), q.i("LastId", 0));
    }

    // ---- invoices ----

    private Object titleList(Req q) {
        User u = q.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : titles) if (t.get("_user") == u) {
            Map<String, Object> c = new java.util.LinkedHashMap<>(t);
            c.remove("_user");
            items.add(c);
        }
        if (items.isEmpty()) return ParkServer.none("暂无发票抬头", 0);
        return m("Count", items.size(), "LastId", items.get(items.size() - 1).get("TitleId"), "Items", items);
    }

    private Object titleManage(Req q) {
        User u = q.user();
        if (q.i("type", 0) == 1) {
            int id = q.i("TitleId", 0);
            if (!titles.removeIf(t -> t.get("_user") == u && (Integer) t.get("TitleId") == id)) throw fail("发票抬头不存在");
            return m();
        }
        String name = q.need("TitleName", "请输入发票抬头");
        int type = q.i("TitleType", 1);
        if (type != 1 && type != 2) throw fail("抬头类型不正确");
        String tax = q.str("TaxpayerNumber") == null ? "" : q.str("TaxpayerNumber").trim();
        if (type == 1 && !tax.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}|[0-9A-Za-z]{20}")) throw fail("纳税人识别号格式不正确");
        int id = s.nextId();
        titles.add(m("TitleId", id, "TitleName", name, "TitleType", type, "TaxpayerNumber", tax,
                "BusinessAddress", q.str("BusinessAddress") == null ? "" : q.str("BusinessAddress"),
                "BankAccount", q.str("BankAccount") == null ? "" : q.str("BankAccount"),
                "PhoneNumber", q.str("PhoneNumber") == null ? "" : q.str("PhoneNumber"), "_user", u));
        return m("TitleId", id);
    }

    private boolean invoiceable(Rec r, User u) {
        return r.user == u && r.invoice == null && r.done() && r.amount() > 0;
    }

    private Object invoiceableOrders(Req q) {
        User u = q.user();
        List<Rec> rows = new ArrayList<>();
        for (Rec r : recs) if (invoiceable(r, u)) rows.add(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Rec r : ParkServer.page(rows, x -> x.id, q.i("LastId", 0), q.i("pagesize", 10))) {
            Map<String, Object> i = r.invoiceInfo();
            i.put("_id", r.id);
            items.add(i);
        }
        return ParkServer.pageReply(items, rows.size(), q.i("LastId", 0));
    }

    private Map<String, Object> passInfo(PassOrder p) {
        return m("_id", p.id, "BargainOrderCode", p.code, "BuAmount", p.amount, "ParkingName", p.park, "PlateNumber", p.plate,
                "AddTime", fmt(p.at), "StartTime", fmt(p.from), "EndTime", fmt(p.to), "BuyingChannel", 2, "MonthBuy", String.valueOf(p.months));
    }

    private Object invoiceablePasses(Req q) {
        User u = q.user();
        List<PassOrder> rows = new ArrayList<>();
        for (PassOrder p : passOrders) if (p.user == u && p.invoice == null && p.amount > 0) rows.add(p);
        List<Map<String, Object>> items = new ArrayList<>();
        for (PassOrder p : ParkServer.page(rows, x -> x.id, q.i("LastId", 0), q.i("pagesize", 10))) items.add(passInfo(p));
        return ParkServer.pageReply(items, rows.size(), q.i("LastId", 0));
    }

    private Object apply(Req q, int type) {
        User u = q.user();
        Invoice inv = new Invoice();
        inv.title = q.need("TitleName", "请选择发票抬头");
        inv.titleType = q.i("TitleType", 2);
        inv.email = q.need("EMail", "请输入接收邮箱");
        if (!inv.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        inv.taxNo = q.str("TaxpayerNumber") == null ? "" : q.str("TaxpayerNumber");
        if (inv.titleType == 1 && !inv.taxNo.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}|[0-9A-Za-z]{20}")) throw fail("纳税人识别号格式不正确");
        inv.address = q.str("BusinessAddress");
        inv.bank = q.str("BankAccount");
        inv.phone = q.str("PhoneNumber");
        List<Rec> picked = new ArrayList<>();
        List<PassOrder> pickedPasses = new ArrayList<>();
        for (String code : q.need("OrderCodeList", "请选择开票订单").split(",")) {
            String c = code.trim();
            if (c.isEmpty()) continue;
            boolean found = false;
            if (type == 0) {
                for (Rec r : recs) if (r.code.equals(c) && invoiceable(r, u) && !picked.contains(r)) {
                    picked.add(r);
                    inv.price += r.amount();
                    inv.discount += ((Number) r.invoiceInfo().get("DiscountCharge")).doubleValue();
                    found = true;
                }
            } else {
                for (PassOrder p : passOrders) if (p.code.equals(c) && p.user == u && p.invoice == null && !pickedPasses.contains(p)) {
                    pickedPasses.add(p);
                    inv.price += p.amount;
                    found = true;
                }
            }
            if (!found) throw fail("订单" + c + "不存在或已开票");
            inv.orders.add(c);
        }
        if (inv.orders.isEmpty()) throw fail("请选择开票订单");
        inv.id = s.nextId();
        inv.code = s.code("EI");
        inv.type = type;
        inv.user = u;
        inv.price = round2(inv.price);
        inv.discount = round2(inv.discount);
        inv.at = s.now();
        for (Rec r : picked) r.invoice = inv.code;
        for (PassOrder p : pickedPasses) p.invoice = inv.code;
        invoices.add(inv);
        return m("EInvoiceCode", inv.code, "InvoicePrice", inv.price);
    }

    private Object query(Req q) {
        User u = q.user();
        List<Invoice> rows = new ArrayList<>();
        for (Invoice i : invoices) if (i.user == u) rows.add(i);
        List<Map<String, Object>> items = new ArrayList<>();
        long now = s.now();
        for (Invoice i : ParkServer.page(rows, x -> x.id, q.i("LastId", 0), q.i("pageSize", 10))) {
            int status = now - i.at >= ISSUE_AFTER_MS ? 1 : 0;
            items.add(m("_id", i.id, "EInvoiceCode", i.code, "ApplyTime", fmt(i.at), "InvoicePrice", i.price, "DiscountCharge", i.discount,
                    "OrderStatus", status, "EInvoiceType", i.type, "InvoiceType", i.type == 0 ? "停车费" : "月卡", "TitleName", i.title,
                    "TitleType", i.titleType, "TaxpayerNumber", i.taxNo, "BusinessAddress", i.address, "BankAccount", i.bank,
                    "PhoneNumber", i.phone, "EMail", i.email, "EMailStatus", status == 1 ? "1" : "0", "ZFBStatus", 0, "WechatStatus", 0));
        }
        return ParkServer.pageReply(items, rows.size(), q.i("LastId", 0));
    }

    private Object detail(Req q, int type) {
        User u = q.user();
        String code = q.need("EInvoiceCode", "发票编号不能为空");
        Invoice inv = null;
        for (Invoice i : invoices) if (i.code.equals(code) && i.user == u) inv = i;
        if (inv == null || inv.type != type) throw fail("发票不存在");
        List<Map<String, Object>> items = new ArrayList<>();
        if (type == 0) {
            for (Rec r : recs) if (code.equals(r.invoice)) items.add(r.record());
        } else {
            for (PassOrder p : passOrders) if (code.equals(p.invoice)) items.add(passInfo(p));
            ParkServer.strip(items);
        }
        if (items.isEmpty()) return ParkServer.none("暂无订单", 0);
        return m("Count", items.size(), "LastId", 0, "Items", items);
    }
}
