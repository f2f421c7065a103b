/*
 * Part of the stand-in for the app's parking server (see ParkServer), kept in memory.
 */
package com.prirazo.lxpark.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirazo.lxpark.server.Accounts.User;
import com.prirazo.lxpark.server.ParkServer.Req;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.prirazo.lxpark.server.ParkServer.fail;
import static com.prirazo.lxpark.server.ParkServer.fmt;
import static com.prirazo.lxpark.server.ParkServer.m;
import static com.prirazo.lxpark.server.ParkServer.money;
import static com.prirazo.lxpark.server.ParkServer.round2;

/** Cities and car parks (gate records, current car-park order and its payment), the wallet and third-party payments. */
class Parks {
    static class Park {
        String code, name, city, area, address, lng, lat;
        int id, type, total, free;
        JsonObject tariff;
        final List<String> berths = new ArrayList<>();
        final List<JsonObject> passes = new ArrayList<>();
    }

    static class Gate {
        int id;
        String recId, plate, park, name;
        int status;
        long at;
    }

    /** A car-park stay: from an entry gate record until the next exit of the same plate at the same park. */
    static class Session {
        String id, plate;
        Park park;
        long start, end;
    }

    /** A third-party payment order; kind is the CMB callback code (01 recharge, 02 arrears, 10 car park, U1 pass). */
    static class PayOrder {
        String id, kind;
        User user;
        double amount;
        int payType;
        boolean paid;
        long at;
        Runnable onPaid;
    }

    /** A paid car-park order, listed in order records and invoiceable. */
    class ParkPay extends Coupons.Rec {
        Session ses;
        double charge, paidNow;
        int couponType = -1, orderType;
        String couponMoney = "";
        int minutes;
        long at;

        @Override
        Map<String, Object> record() {
            return m("BargainOrderType", 0, "BargainOrderCode", code, "ParkOrderNo", "SP" + ses.id, "ParkingName", ses.park.name,
                    "ParkCode", ses.park.code, "PlateNumber", ses.plate, "BerthStartParkingTime", fmt(ses.start),
                    "BerthEndParkingTime", ses.end > 0 ? fmt(ses.end) : "", "StartParkingTime", fmt(ses.start),
                    "EndParkingTime", ses.end > 0 ? fmt(ses.end) : "", "ActualDuration", minutes, "Parktime", minutes,
                    "PayCharge", money(charge), "ActualPrice", money(paidNow), "PayPrice", couponType == 2 ? couponMoney : money(paidNow),
                    "CouponMoney", couponMoney, "RelationType", couponType, "OrderType", orderType, "PayStatus", -1,
                    "OrderStatus", "2", "AddTime", fmt(at), "RefundPrice", 0.0);
        }

        @Override
        double amount() {
            return paidNow;
        }

        @Override
        Map<String, Object> invoiceInfo() {
            return m("BargainOrderCode", code, "BargainOrderType", 0, "ParkingName", ses.park.name, "BerthCode", "", "OrderStatus", 2,
                    "StartParkingTime", fmt(ses.start), "EndParkingTime", fmt(at), "ActualDuration", minutes, "ActualPrice", round2(charge),
                    "DiscountCharge", round2(charge - paidNow), "KKPJE", round2(paidNow), "PlateNumber", ses.plate, "AddTime", fmt(at));
        }
    }

    private final ParkServer s;
    final Map<String, JsonObject> cities = new LinkedHashMap<>();
    final Map<String, Park> parks = new LinkedHashMap<>();
    final List<Gate> gates = new ArrayList<>();
    private final Map<String, Double> sessionPaid = new HashMap<>();
    private final Map<String, PayOrder> payOrders = new HashMap<>();

    Parks(ParkServer s) {
        this.s = s;
        JsonObject seed = s.seed;
        for (JsonElement e : seed.getAsJsonArray("Cities")) cities.put(e.getAsJsonObject().get("CityCode").getAsString(), e.getAsJsonObject());
        JsonObject tariffs = seed.getAsJsonObject("Tariffs");
        for (JsonElement e : seed.getAsJsonArray("Parks")) {
            JsonObject o = e.getAsJsonObject();
            Park p = new Park();
            p.code = o.get("ParkCode").getAsString();
            p.id = o.get("ParkingId").getAsInt();
            p.city = o.get("CityCode").getAsString();
            p.name = o.get("ParkingName").getAsString();
            p.area = o.get("AreaName").getAsString();
            p.address = o.get("Address").getAsString();
            p.type = o.get("ParkingType").getAsInt();
            p.lng = o.get("Longitude").getAsString();
            p.lat = o.get("Latitude").getAsString();
            p.total = o.get("TotalParkingNo").getAsInt();
            p.free = o.get("CurrentParkingNo").getAsInt();
            p.tariff = tariffs.getAsJsonObject(o.get("Tariff").getAsString());
            if (o.has("Berths")) for (JsonElement b : o.getAsJsonArray("Berths")) p.berths.add(b.getAsString());
            if (o.has("Passes")) for (JsonElement b : o.getAsJsonArray("Passes")) p.passes.add(b.getAsJsonObject());
            parks.put(p.code, p);
        }
        long now = s.now();
        for (JsonElement e : seed.getAsJsonArray("GateRecords")) {
            JsonObject o = e.getAsJsonObject();
            Gate g = new Gate();
            g.recId = o.get("Id").getAsString();
            g.plate = o.get("PlateNumber").getAsString();
            g.park = o.get("ParkCode").getAsString();
            g.name = o.get("EntranceName").getAsString();
            g.status = o.get("EntranceStatus").getAsInt();
            g.at = now - o.get("MinutesAgo").getAsLong() * 60000L;
            gates.add(g);
        }
        gates.sort((a, b) -> Long.compare(a.at, b.at));
        for (Gate g : gates) g.id = s.nextId();

        s.route("/api/City/GetCityInfo", this::cityInfo);
        s.route("/api/Parkings/GetParkingInfo", this::parkingInfo);
        s.route("/api/Parkings/GetParkImportRecordList", this::gateRecords);
        s.route("/api/UserParkingPay/GetParkSPOrderList", this::spOrder);
        s.route("/api/UserParkingPay/GetActualPrice", this::actualPrice);
        s.route("/api/UserParkingPay/ParkingPayNotice", this::payNotice);
        s.route("/api/Accounts/Amount", q -> m("Amount", round2(q.user().balance)));
        s.route("/api/Accounts/AmountList", this::amountList);
        s.route("/api/Accounts/Recharge", this::recharge);
        s.route("/api/Accounts/GetOrderStatus", this::orderStatus);
    }

    // ---- tariff ----

    private static int hm(String s) {
        String[] p = s.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /**
     * Price in yuan of parking the given minutes from start: per calendar day the day-window minutes cost the first
     * rate for the first unit, then the second rate per started unit, up to the day ceiling; each night touched costs
     * the flat night price. Post-paid stays within the free duration cost nothing.
     */
    static double price(JsonObject t, long start, int minutes, boolean withFree) {
        if (minutes <= 0 || (withFree && minutes <= t.get("freeDuration").getAsInt())) return 0;
        int dayStart = hm(t.get("dayStartTime").getAsString()), dayEnd = hm(t.get("dayEndTime").getAsString());
        Map<LocalDate, Integer> days = new HashMap<>();
        Set<LocalDate> nights = new HashSet<>();
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(start), ZoneId.systemDefault());
        for (int i = 0; i < Math.min(minutes, 366 * 1440); i++, at = at.plusMinutes(1)) {
            int mod = at.getHour() * 60 + at.getMinute();
            if (mod >= dayStart && mod < dayEnd) days.merge(at.toLocalDate(), 1, Integer::sum);
            else nights.add(mod < dayStart ? at.toLocalDate().minusDays(1) : at.toLocalDate());
        }
        double first = t.get("firstRatePrice").getAsDouble(), second = t.get("secondRatePrice").getAsDouble();
        int firstUnit = t.get("fisrtRateUnit").getAsInt(), secondUnit = t.get("secondRateUnit").getAsInt();
        double total = 0;
        for (int d : days.values()) {
            double p = first + (d > firstUnit ? Math.ceil((d - firstUnit) / (double) secondUnit) * second : 0);
            total += Math.min(p, t.get("dayCeilingPrice").getAsDouble());
        }
        return round2(total + nights.size() * t.get("nightEachPrice").getAsDouble());
    }

    Park parkOfBerth(String berth) {
        for (Park p : parks.values()) if (p.berths.contains(berth)) return p;
        return null;
    }

    // ---- cities and parks ----

    private Object cityInfo(Req q) {
        String name = q.need("CityName", "城市名称不能为空").replaceAll("市$", "");
        for (JsonObject c : cities.values()) {
            if (c.get("CityName").getAsString().equals(name))
                return m("CityCode", c.get("CityCode").getAsString(), "ApplicationType", c.get("ApplicationType").getAsInt(),
                        "IsBespeak", c.get("IsBespeak").getAsInt(), "CityName", c.get("CityName").getAsString());
        }
        return new ParkServer.Reply(4, "该城市暂未开通服务", m("CityCode", "", "ApplicationType", 0, "IsBespeak", 0, "CityName", name));
    }

    private Object parkingInfo(Req q) {
        String city = q.need("CityCode", "城市编码不能为空");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Park p : parks.values()) {
            if (!p.city.equals(city)) continue;
            int free = p.type == 2 ? (int) p.berths.stream().filter(b -> s.street.occupant(b) == null).count() : p.free;
            String strategy = p.tariff.get("pricingStrategyName").getAsString() + "：首" + p.tariff.get("fisrtRateUnit").getAsInt() + "分钟"
                    + p.tariff.get("firstRatePrice").getAsString() + "元，之后每" + p.tariff.get("secondRateUnit").getAsInt() + "分钟"
                    + p.tariff.get("secondRatePrice").getAsString() + "元";
            items.add(m("ParkingName", p.name, "ParkCode", p.code, "DICT_Parking_CityID", p.id, "Longitude", p.lng, "Latitude", p.lat,
                    "TotalParkingNo", p.total, "CurrentParkingNo", free, "ParkingType", p.type, "StrategyInfo", strategy,
                    "CountTotalParking", p.total, "SeationAddress", p.address, "ItemsParking", new ArrayList<>()));
        }
        if (items.isEmpty()) return ParkServer.none("该城市暂无停车场", 0);
        return m("Count", items.size(), "Items", items);
    }

    // ---- car-park sessions ----

    List<Session> sessions(String plate) {
        List<Session> out = new ArrayList<>();
        Map<String, Session> open = new HashMap<>();
        for (Gate g : gates) {
            if (!g.plate.equalsIgnoreCase(plate)) continue;
            if (g.status == 1) {
                Session x = new Session();
                x.id = g.recId;
                x.plate = g.plate;
                x.park = parks.get(g.park);
                x.start = g.at;
                open.put(g.park, x);
                out.add(x);
            } else if (open.containsKey(g.park)) {
                open.remove(g.park).end = g.at;
            }
        }
        return out;
    }

    private Session openSession(String plate, String city) {
        Session found = null;
        for (Session x : sessions(plate)) if (x.end == 0 && (city == null || x.park.city.equals(city))) found = x;
        return found;
    }

    private Session sessionByOrder(String orderNo) {
        for (Gate g : gates)
            if (("SP" + g.recId).equalsIgnoreCase(orderNo))
                for (Session x : sessions(g.plate)) if (x.id.equals(g.recId)) return x;
        return null;
    }

    private int minutes(Session x) {
        return ParkServer.minutesBetween(x.start, x.end > 0 ? x.end : s.now());
    }

    /** What the stay costs in all, in yuan; a valid pass of the plate at the park makes it free. */
    private double fullPrice(Session x, int minutes) {
        if (s.coupons.hasPass(x.plate, x.park.code)) return 0;
        return price(x.park.tariff, x.start, minutes, true);
    }

    private double due(Session x) {
        return round2(Math.max(0, fullPrice(x, minutes(x)) - sessionPaid.getOrDefault(x.id, 0.0)));
    }

    private String plateOf(Req q, User u) {
        String plate = q.str("PlateNumber");
        if (plate == null || plate.isEmpty()) plate = u.defaultPlate();
        if (plate == null || u.car(plate) == null) return null;
        return plate;
    }

    private Object spOrder(Req q) {
        User u = q.user();
        String plate = plateOf(q, u);
        Session x = plate == null ? null : openSession(plate, q.str("CityCode"));
        if (x == null) return new ParkServer.Reply(4, "暂无停车场订单", m());
        int min = minutes(x);
        double due = due(x);
        return m("CarNo", x.plate, "ParkName", x.park.name, "ParkCode", x.park.code, "StartTime", fmt(x.start), "EndTime", "",
                "ParkingTime", min, "Charge", (double) Math.round(due * 100), "OrderAmount", (double) Math.round(fullPrice(x, min) * 100),
                "DiscountCharge", 0.0, "ChargeType", 0, "ParkOrderNo", "SP" + x.id, "SessionId", x.id, "ParkInPhoto", "");
    }

    private Object gateRecords(Req q) {
        User u = q.user();
        String plate = plateOf(q, u);
        String city = q.str("CityCode");
        List<Gate> rows = new ArrayList<>();
        if (plate != null) for (Gate g : gates) if (g.plate.equalsIgnoreCase(plate) && (city == null || parks.get(g.park).city.equals(city))) rows.add(g);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Gate g : ParkServer.page(rows, x -> x.id, q.i("lastID", 0), q.i("pageSize", 10)))
            items.add(m("_id", g.id, "Id", g.recId, "EntranceStatus", g.status, "ParkingName", parks.get(g.park).name, "ParkCode", g.park,
                    "PlateNumber", g.plate, "EntranceTime", fmt(g.at), "EntranceName", g.name));
        return ParkServer.pageReply(items, rows.size(), q.i("lastID", 0));
    }

    private Object actualPrice(Req q) {
        User u = q.user();
        String plate = plateOf(q, u);
        Session x = plate == null ? null : openSession(plate, null);
        if (x == null || !x.park.code.equals(q.need("ParkCode", "车场编码不能为空"))) throw fail("未找到该车的停车记录");
        int min = Math.max(0, minutes(x) - Math.max(0, q.i("Duration", 0)));
        return m("Amount", round2(Math.max(0, fullPrice(x, min) - sessionPaid.getOrDefault(x.id, 0.0))));
    }

    private Object payNotice(Req q) {
        User u = q.user();
        Session x = sessionByOrder(q.need("BargainOrderCode", "订单号不能为空"));
        if (x == null || x.end > 0) throw fail("停车场订单不存在或车辆已离场");
        if (u.car(x.plate) == null) throw fail("该订单不属于当前用户的车辆");
        double due = due(x);
        if (due <= 0) throw fail("当前无需缴费");
        int min = minutes(x);
        double paidBefore = sessionPaid.getOrDefault(x.id, 0.0);
        Coupons.Coupon c = s.coupons.usable(u, q.i("CouponId", -1), x.park.code);
        double toPay = c == null ? due : Coupons.after(c, due, min, m2 -> Math.max(0, fullPrice(x, m2) - paidBefore));
        int payType = q.i("PayType", 1);
        ParkPay rec = new ParkPay();
        rec.ses = x;
        rec.charge = due;
        rec.paidNow = toPay;
        rec.minutes = min;
        if (c != null) {
            rec.couponType = c.type;
            rec.couponMoney = c.money;
        }
        Runnable settle = () -> {
            sessionPaid.merge(x.id, due, Double::sum);
            if (c != null) s.coupons.use(c);
            rec.at = s.now();
            s.coupons.addRec(rec, u, x.park.city, "PP");
        };
        if (payType == 1) {
            if (toPay > 0 || q.str("PayPwd") != null) Accounts.checkPayPwd(u, q.str("PayPwd"));
            spend(u, toPay, 4);
            settle.run();
            Map<String, Object> d = m("ParkOrderNo", "SP" + x.id, "ParkName", x.park.name, "StartTime", fmt(x.start), "EndTime", "",
                    "ParkingTime", min, "Charge", due, "PaidCharge", toPay, "OrderAmount", round2(fullPrice(x, min)),
                    "DiscountCharge", round2(due - toPay), "CouponCount", c == null ? 0 : 1, "ChargeType", 0, "ParkOutTime", 15, "ParkInPhoto", "");
            Map<String, Object> data = new LinkedHashMap<>(d);
            data.put("Data", d);
            return data;
        }
        return thirdParty(q, u, "10", toPay, payType, settle);
    }

    // ---- wallet ----

    void bill(User u, int type, int channel, double amount) {
        u.bills.add(m("Meb_BillDetailsID", s.nextId(), "BillDetailsType", type, "AddTime", fmt(s.now()),
                "RechargeType", channel, "RechargePrice", (amount > 0 ? "+" : "") + money(amount)));
    }

    /** Pays from the balance (bill types: 1 recharge, 2 street parking, 3 arrears, 4 car park, 5 pass, 6 refund). */
    void spend(User u, double amount, int billType) {
        amount = round2(amount);
        if (amount <= 0) return;
        if (u.balance + 1e-9 < amount) throw fail("余额不足，请先充值");
        u.balance = round2(u.balance - amount);
        bill(u, billType, 1, -amount);
    }

    void refund(User u, double amount) {
        if (round2(amount) <= 0) return;
        u.balance = round2(u.balance + amount);
        bill(u, 6, 1, round2(amount));
    }

    private Object amountList(Req q) {
        User u = q.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> b : ParkServer.page(u.bills, x -> (Integer) x.get("Meb_BillDetailsID"), q.i("lastID", 0), q.i("pageSize", 10)))
            items.add(new LinkedHashMap<>(b));
        if (items.isEmpty()) return ParkServer.none("暂无明细", q.i("lastID", 0));
        return m("Count", u.bills.size(), "LastId", items.get(items.size() - 1).get("Meb_BillDetailsID"), "Items", items);
    }

    private Object recharge(Req q) {
        User u = q.user();
        double amount = round2(q.d("Amount", 0));
        if (amount <= 0 || amount > 1000) throw fail("充值金额需在0.01-1000元之间");
        return thirdParty(q, u, "01", amount, q.i("PayType", 0), () -> {
            u.balance = round2(u.balance + amount);
            bill(u, 1, 0, amount); // channel filled in by complete()
        });
    }

    /** Creates a pending third-party order and answers the ResRecharge payload for its channel. */
    Map<String, Object> thirdParty(Req q, User u, String kind, double amount, int payType, Runnable onPaid) {
        if (payType < 2 || payType > 4) throw fail("不支持的支付方式");
        PayOrder o = new PayOrder();
        o.id = s.code("PO");
        o.kind = kind;
        o.user = u;
        o.amount = round2(amount);
        o.payType = payType;
        o.at = s.now();
        o.onPaid = onPaid;
        payOrders.put(o.id, o);
        Map<String, Object> d = m("OrderId", o.id, "OrderAmount", money(o.amount));
        if (payType == 2) {
            String nonce = ParkServer.digits(16), ts = String.valueOf(o.at / 1000);
            // In this stub the prepay id is only "wx" plus the local order id, and the sign is an
            // MD5 of the order id, nonce and timestamp. In WeChat Pay, the prepay id comes from
            // WeChat's own order call, and the sign covers the payload fields and uses the
            // merchant's key. So the WeChat SDK would not accept this payload as a real one.
            d.put("WxResponse", m("appid", "wxlxpark0000001", "partnerid", "1900000109", "prepayid", "wx" + o.id, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", ParkServer.md5(o.id + nonce + ts).toUpperCase()));
        } else if (payType == 3) {
            d.put("AliResponse", m("Content", "out_trade_no=" + o.id + "&total_amount=" + money(o.amount) + "&notify_url=" + q.base + "/api/Pay/AlipayNotify"));
        } else {
            String content = "{\"orderNo\":\"" + o.id + "\",\"amount\":\"" + money(o.amount) + "\",\"date\":\""
                    + new SimpleDateFormat("yyyyMMdd").format(new Date(o.at)) + "\",\"payType\":\"" + kind + "\"}";
            d.put("jsonRequestData", m("Content", content, "API_Url", q.base + "/api/Pay/CmbPay"));
        }
        return d;
    }

    private void complete(PayOrder o) {
        if (o.paid) return;
        o.paid = true;
        int before = o.user.bills.size();
        o.onPaid.run();
        for (int i = before; i < o.user.bills.size(); i++)
            if ((Integer) o.user.bills.get(i).get("RechargeType") == 0) o.user.bills.get(i).put("RechargeType", o.payType);
    }

    /** A payment notice (Alipay's names the order, WeChat's its prepay id, "wx" and the order): completes the order; false when it is unknown. */
    boolean notifyPaid(String orderId, int payType) {
        String id = orderId == null ? "" : orderId.trim();
        PayOrder o = payOrders.get(payType == 2 && id.startsWith("wx") ? id.substring(2) : id);
        if (o == null || o.payType != payType) return false;
        complete(o);
        return true;
    }

    /** The CMB web page (billing stand-in): paid (ParkServer.bankPaid), completes the order and gives the app's callback URL. */
    String cmbPay(String jsonRequestData, String base) {
        if (jsonRequestData == null) return null;
        String id;
        try {
            id = new JsonParser().parse(jsonRequestData).getAsJsonObject().get("orderNo").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
        PayOrder o = payOrders.get(id);
        if (o == null || o.payType != 4 || !ParkServer.bankPaid) return null;
        complete(o);
        return base + "/lxpark/paycallback?code=" + o.kind + "|orderNo=" + o.id;
    }

    private Object orderStatus(Req q) {
        User u = q.user();
        PayOrder o = payOrders.get(q.need("OrderNo", "订单号不能为空"));
        if (o == null || o.user != u) return m("charset", "UTF-8", "version", "1.0", "rspData", m("rspCode", "MSS3812", "rspMsg", "订单不存在"));
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(o.at));
        return m("charset", "UTF-8", "version", "1.0", "rspData", m("rspCode", "SUC0000", "rspMsg", o.paid ? "支付成功" : "订单未支付",
                "orderNo", o.id, "orderStatus", o.paid ? "0" : "2", "orderAmount", money(o.amount), "Fee", "0.00", "Date", day,
                "dateTime", fmt(o.at), "merchantNo", "000054", "branchNo", "0755"));
    }
}
