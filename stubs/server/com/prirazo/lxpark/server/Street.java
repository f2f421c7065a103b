/*
 * Part of the stand-in for the app's parking server (see ParkServer), kept in memory.
 */
package com.prirazo.lxpark.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirazo.lxpark.server.Accounts.User;
import com.prirazo.lxpark.server.ParkServer.Fail;
import com.prirazo.lxpark.server.ParkServer.Req;
import com.prirazo.lxpark.server.Parks.Park;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.prirazo.lxpark.server.ParkServer.fail;
import static com.prirazo.lxpark.server.ParkServer.fmt;
import static com.prirazo.lxpark.server.ParkServer.m;
import static com.prirazo.lxpark.server.ParkServer.minutesBetween;
import static com.prirazo.lxpark.server.ParkServer.money;
import static com.prirazo.lxpark.server.ParkServer.round2;
import static com.prirazo.lxpark.server.ParkServer.tx;

/** Street (berth) parking: berth status and prices, prepaid and post-paid orders, arrears, warden (PDA) records. */
class Street {
    /** A berth order: type 1 prepaid, 2 post-paid; status 1 running, 3 ended with arrears unpaid, 2 done. */
    class RoadOrder extends Coupons.Rec {
        String plate, berth;
        Park park;
        int type, status = 1, applied, renewals;
        long start, end;
        double applyPrice, paid, refunded, total;
        Arrears arrears;

        int minutes() {
            return minutesBetween(start, end > 0 ? end : s.now());
        }

        double price(int min) {
            return Parks.price(park.tariff, start, min, type == 2);
        }

        @Override
        Map<String, Object> record() {
            int min = minutes();
            double actual = end > 0 ? total : price(min);
            return m("BargainOrderType", 1, "BargainOrderCode", code, "BerthCode", berth, "ParkCode", park.code, "ParkingName", park.name,
                    "SectionName", park.name, "PlateNumber", plate, "ApplyInTime", fmt(start), "ApplyTime", fmt(start), "ApplyDuration", applied,
                    "ApplyPrice", money(applyPrice), "ApplyActualDuration", type == 1 ? String.valueOf(applied) : "",
                    "StartParkingTime", fmt(start), "EndParkingTime", end > 0 ? fmt(end) : "", "BerthStartParkingTime", fmt(start),
                    "BerthEndParkingTime", end > 0 ? fmt(end) : "", "ActualDuration", min, "Parktime", min, "ActualPrice", money(actual),
                    "ArrearsPrice", arrears == null ? "0.00" : money(arrears.price), "PayPrice", money(paid), "PayCharge", money(paid),
                    "CouponMoney", "", "RelationType", -1, "OrderType", type, "PayStatus", type * 10 + 1, "OrderStatus", String.valueOf(status),
                    "RefundPrice", refunded, "AddTime", fmt(start));
        }

        @Override
        double amount() {
            return round2(paid - refunded);
        }

        @Override
        boolean done() {
            return status == 2;
        }

        @Override
        Map<String, Object> invoiceInfo() {
            return m("BargainOrderCode", code, "BargainOrderType", 1, "ParkingName", park.name, "BerthCode", berth, "OrderStatus", status,
                    "StartParkingTime", fmt(start), "EndParkingTime", fmt(end), "ActualDuration", minutes(), "ActualPrice", round2(total),
                    "DiscountCharge", round2(Math.max(0, total - amount())), "KKPJE", amount(), "PlateNumber", plate, "AddTime", fmt(start));
        }
    }

    static class Arrears {
        int id, status = 1; // 1 unpaid, 2 paid (auto-deducted or paid later)
        String code;
        RoadOrder order;
        double price;
        long at;
    }

    /** A warden's record of a plate on a berth; still running while end is 0. Paid by a user, it joins his records. */
    class Pda extends Coupons.Rec {
        String plate, berth;
        Park park;
        long start, end;
        double arrears, paidPrice;
        final List<String> images = new ArrayList<>();
        final List<Map<String, Object>> payments = new ArrayList<>();

        double due() {
            if (end > 0) return round2(arrears);
            return round2(Math.max(0, Parks.price(park.tariff, start, minutesBetween(start, s.now()), true) - paidPrice));
        }

        int minutes() {
            return minutesBetween(start, end > 0 ? end : s.now());
        }

        @Override
        Map<String, Object> record() {
            return m("BargainOrderType", 1, "BargainOrderCode", code, "BerthCode", berth, "ParkCode", park.code, "ParkingName", park.name,
                    "SectionName", park.name, "PlateNumber", plate, "BerthStartParkingTime", fmt(start), "BerthEndParkingTime", end > 0 ? fmt(end) : "",
                    "StartParkingTime", fmt(start), "EndParkingTime", end > 0 ? fmt(end) : "", "ActualDuration", minutes(), "Parktime", minutes(),
                    "ActualPrice", money(paidPrice + arrears), "PayPrice", money(paidPrice), "PayCharge", money(paidPrice), "ArrearsPrice", money(arrears),
                    "CouponMoney", "", "RelationType", -1, "OrderType", 3, "PayStatus", 31, "OrderStatus", arrears > 0 ? "3" : "2",
                    "RefundPrice", 0.0, "AddTime", fmt(end > 0 ? end : start), "ApplyActualDuration", "");
        }

        @Override
        double amount() {
            return round2(paidPrice);
        }

        @Override
        boolean done() {
            return end > 0 && arrears <= 0;
        }

        @Override
        Map<String, Object> invoiceInfo() {
            return m("BargainOrderCode", code, "BargainOrderType", 1, "ParkingName", park.name, "BerthCode", berth, "OrderStatus", 2,
                    "StartParkingTime", fmt(start), "EndParkingTime", fmt(end), "ActualDuration", minutes(), "ActualPrice", amount(),
                    "DiscountCharge", 0.0, "KKPJE", amount(), "PlateNumber", plate, "AddTime", fmt(end));
        }
    }

    private final ParkServer s;
    private final List<RoadOrder> orders = new ArrayList<>();
    private final List<Arrears> arrears = new ArrayList<>();
    private final List<Pda> pdas = new ArrayList<>();

    Street(ParkServer s) {
        this.s = s;
        long now = s.now();
        for (JsonElement e : s.seed.getAsJsonArray("WardenRecords")) {
            JsonObject o = e.getAsJsonObject();
            Pda p = new Pda();
            p.code = o.get("ArrearsOrderCode").getAsString();
            p.plate = o.get("PlateNumber").getAsString();
            p.park = s.parks.parks.get(o.get("ParkCode").getAsString());
            p.berth = o.get("BerthCode").getAsString();
            p.start = now - o.get("StartMinutesAgo").getAsLong() * 60000L;
            p.end = o.has("EndMinutesAgo") ? now - o.get("EndMinutesAgo").getAsLong() * 60000L : 0;
            p.arrears = o.has("ArrearsPrice") ? o.get("ArrearsPrice").getAsDouble() : 0;
            p.paidPrice = o.get("PaiedPrice").getAsDouble();
            for (JsonElement i : o.getAsJsonArray("Images")) p.images.add(i.getAsString());
            for (JsonElement i : o.getAsJsonArray("Paymentinfos")) {
                JsonObject pi = i.getAsJsonObject();
                p.payments.add(m("PaymentTime", fmt(now - pi.get("PaymentMinutesAgo").getAsLong() * 60000L),
                        "PayPrice", pi.get("PayPrice").getAsDouble(), "OrderType", pi.get("OrderType").getAsInt()));
            }
            pdas.add(p);
        }
        s.route("/api/Transaction/Parking", this::parking);
        s.route("/api/Transaction/BerthStatus", q -> txw(q, this::berthStatus));
        s.route("/api/Transaction/GetParkPrice", q -> txw(q, this::parkPrice));
        s.route("/api/Transaction/ParkApply", q -> txw(q, this::parkApply));
        s.route("/api/Transaction/RenewApply", q -> txw(q, this::renewApply));
        s.route("/api/Transaction/BespeakApply", q -> txw(q, this::bespeakApply));
        s.route("/api/Transaction/ParkLastApply", q -> txw(q, this::parkLastApply));
        s.route("/api/UserParkingPay/GetParkRPOrderList", this::currentOrder);
        s.route("/api/Transaction/FinishOrder", q -> txw(q, this::finishOrder));
        s.route("/api/Transaction/FinishOrderBerthing", q -> txw(q, this::finishBerthing));
        s.route("/api/Transaction/OrderHaveArrears", q -> txw(q, this::haveArrears));
        s.route("/api/Transaction/GetArrearsList", this::arrearsList);
        s.route("/api/Transaction/GetNoApplyArrearsListDetail", q -> txw(q, this::pdaList));
        s.route("/api/Transaction/ArrearsPay", q -> txw(q, this::arrearsPay));
        s.route("/api/Transaction/ArrearsLastPay", this::arrearsLastPay);
        s.route("/api/Transaction/NoApplyArrearspay", this::pdaPay);
        s.route("/api/Transaction/GetRPActualPrice", this::rpActualPrice);
    }

    /** Business failures of transaction-style paths travel as Data.status "0" with Data.msg; an unknown token stays RetCode 2. */
    private Object txw(Req q, Function<Req, Object> body) {
        try {
            return body.apply(q);
        } catch (Fail f) {
            if (f.code == 2) throw f;
            return tx(false, f.getMessage(), "error", null);
        }
    }

    boolean knownImage(String path) {
        for (Pda p : pdas) for (String i : p.images) if (i.equalsIgnoreCase(path)) return true;
        return false;
    }

    /** The plate on a berth now (a running order or a warden record), or null when the berth is free. */
    String occupant(String berth) {
        for (RoadOrder o : orders) if (o.status == 1 && o.berth.equals(berth)) return o.plate;
        for (Pda p : pdas) if (p.end == 0 && p.berth.equals(berth)) return p.plate;
        return null;
    }

    RoadOrder runningOrderOf(String plate) {
        for (RoadOrder o : orders) if (o.status == 1 && o.plate.equalsIgnoreCase(plate)) return o;
        return null;
    }

    private RoadOrder order(User u, String code) {
        for (RoadOrder o : orders) if (o.code.equalsIgnoreCase(code == null ? "" : code.trim()) && o.user == u) return o;
        throw fail("订单不存在");
    }

    private Park berth(Req q, String cityKey) {
        String code = q.need("berthcode", "请输入泊位号");
        Park p = s.parks.parkOfBerth(code);
        if (p == null) throw fail("泊位号不存在");
        String city = q.str(cityKey);
        if (city != null && !city.isEmpty() && !city.equals(p.city)) throw fail("该泊位不在当前城市");
        return p;
    }

    private String ownPlate(User u, String plate) {
        if (plate == null || plate.trim().isEmpty()) plate = u.defaultPlate();
        if (plate == null) throw fail("请先添加车牌");
        if (u.car(plate) == null) throw fail("该车牌不属于当前用户");
        return u.car(plate).no;
    }

    private void checkFree(User u, String berth, String plate) {
        String on = occupant(berth);
        if (on != null) throw fail(u.car(on) != null ? "该车辆已在此泊位停车" : "该泊位已被占用");
        boolean pda = false;
        for (Pda p : pdas) pda |= p.end == 0 && p.plate.equalsIgnoreCase(plate);
        if (pda || runningOrderOf(plate) != null) throw fail("该车辆已有进行中的停车订单");
    }

    private int minUnit(Park p) {
        return s.parks.cities.get(p.city).get("minUnit").getAsInt();
    }

    private int time(Req q, String key, Park p) {
        int t = q.i(key, 0);
        if (t <= 0) throw fail("请选择停车时长");
        if (t % minUnit(p) != 0) throw fail("停车时长须为" + minUnit(p) + "分钟的整数倍");
        return t;
    }

    /** Where next-day time starts: today's day start while the server's time is before it, else tomorrow's. */
    private long nextDayStart(Park p) {
        String[] hm = p.tariff.get("dayStartTime").getAsString().split(":");
        LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(s.now()), ZoneId.systemDefault());
        LocalDateTime start = now.toLocalDate().atTime(LocalTime.of(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])));
        return (now.isBefore(start) ? start : start.plusDays(1)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---- entry and berth status ----

    private Object parking(Req q) {
        User u = q.user();
        int isArrears = 0, isPda = 0;
        for (RoadOrder o : orders) if (o.user == u && o.status == 1) isArrears = 2;
        if (isArrears == 0) for (Arrears a : arrears) if (a.status == 1 && a.order.user == u) isArrears = 1;
        for (Pda p : pdas) {
            if (u.car(p.plate) == null) continue;
            if (p.end == 0) isPda = 2;
            else if (p.arrears > 0 && isPda == 0) isPda = 1;
        }
        String city = q.str("citycode");
        JsonObject c = s.parks.cities.get(city == null ? u.city : city);
        return m("IsArrears", isArrears, "IsPdaArrears", isPda, "OveragePrice", round2(u.balance), "minUnit", c == null ? 30 : c.get("minUnit").getAsInt());
    }

    private Object berthStatus(Req q) {
        User u = q.user();
        Park p = berth(q, "citycode");
        String on = occupant(q.str("berthcode").trim());
        if (on != null && u.car(on) == null) throw fail("该泊位已被占用");
        JsonObject t = p.tariff;
        return tx(true, "泊位可用", "success", m("pricingStrategyName", t.get("pricingStrategyName").getAsString(), "sectionName", p.name,
                "freeDuration", t.get("freeDuration").getAsString(), "dayStartTime", t.get("dayStartTime").getAsString(),
                "dayEndTime", t.get("dayEndTime").getAsString(), "firstRatePrice", t.get("firstRatePrice").getAsString(),
                "fisrtRateUnit", t.get("fisrtRateUnit").getAsString(), "secondRatePrice", t.get("secondRatePrice").getAsString(),
                "secondRateUnit", t.get("secondRateUnit").getAsString(), "dayCeilingPrice", t.get("dayCeilingPrice").getAsString(),
                "nightEachPrice", t.get("nightEachPrice").getAsString(), "ceilingPrice", t.get("ceilingPrice").getAsString()));
    }

    private double quote(Req q, User u, Park p, int time) {
        if ("bespeak".equalsIgnoreCase(q.str("stype"))) return Parks.price(p.tariff, nextDayStart(p), time, false);
        String oc = q.str("ordercode");
        if (oc != null && !oc.trim().isEmpty()) {
            RoadOrder o = order(u, oc);
            if (o.status != 1 || o.type != 1) throw fail("订单已结束");
            return round2(o.price(o.applied + time) - o.price(o.applied));
        }
        return Parks.price(p.tariff, s.now(), time, false);
    }

    /** Prices whatever duration the app's wheels offer; no time yet costs nothing. */
    private Object parkPrice(Req q) {
        User u = q.user();
        Park p = berth(q, "citycode");
        int time = q.i("parktimes", 0);
        return tx(true, "", "success", m("price", time <= 0 ? 0.0 : quote(q, u, p, time)));
    }

    // ---- applications ----

    private RoadOrder newOrder(User u, Park p, String berth, String plate, int type) {
        RoadOrder o = new RoadOrder();
        o.code = s.code("RP");
        o.park = p;
        o.berth = berth;
        o.plate = plate;
        o.type = type;
        o.start = s.now();
        orders.add(o);
        s.coupons.addRec(o, u, p.city, "RP");
        return o;
    }

    private Object parkApply(Req q) {
        User u = q.user();
        Park p = berth(q, "citycode");
        String berth = q.str("berthcode").trim();
        String plate = ownPlate(u, q.str("PlateNumber"));
        checkFree(u, berth, plate);
        int time = time(q, "time", p);
        double price = Parks.price(p.tariff, s.now(), time, false);
        Accounts.checkPayPwd(u, q.str("paypwd"));
        s.parks.spend(u, price, 2);
        RoadOrder o = newOrder(u, p, berth, plate, 1);
        o.applied = time;
        o.applyPrice = price;
        o.paid = price;
        return tx(true, "支付成功", "success", m("price", money(price), "EndParkTime", fmt(o.start + time * 60000L), "payid", o.code));
    }

    private Object renewApply(Req q) {
        User u = q.user();
        RoadOrder o = order(u, q.need("ordercode", "订单号不能为空"));
        if (o.status != 1 || o.type != 1) throw fail("只有进行中的预付费订单可以续费");
        int time = time(q, "time", o.park);
        double price = round2(o.price(o.applied + time) - o.price(o.applied));
        Accounts.checkPayPwd(u, q.str("paypwd"));
        s.parks.spend(u, price, 2);
        o.applied += time;
        o.paid = round2(o.paid + price);
        o.renewals++;
        return tx(true, "续费成功", "success", m("price", money(price), "EndParkTime", fmt(o.start + o.applied * 60000L), "payid", o.code));
    }

    /** Next-day time: the prepaid order on the berth is extended to the given minutes from the next day start. */
    private Object bespeakApply(Req q) {
        User u = q.user();
        Park p = berth(q, "citycode");
        String berth = q.str("berthcode").trim();
        RoadOrder o = null;
        for (RoadOrder x : orders) if (x.user == u && x.status == 1 && x.type == 1 && x.berth.equals(berth)) o = x;
        if (o == null) throw fail("该泊位没有您进行中的预付费订单");
        int time = time(q, "time", p);
        long from = nextDayStart(p);
        double price = Parks.price(p.tariff, from, time, false);
        Accounts.checkPayPwd(u, q.str("paypwd"));
        s.parks.spend(u, price, 2);
        o.applied = minutesBetween(o.start, from) + time;
        o.paid = round2(o.paid + price);
        o.renewals++;
        return tx(true, "购买成功", "success", m("price", money(price), "EndParkTime", fmt(from + time * 60000L), "payid", o.code));
    }

    private Object parkLastApply(Req q) {
        User u = q.user();
        Park p = berth(q, "CityCode");
        String berth = q.str("berthcode").trim();
        String plate = q.str("PlateNumber");
        if (plate == null || plate.isEmpty()) plate = q.str("PlateName");
        plate = ownPlate(u, plate);
        checkFree(u, berth, plate);
        RoadOrder o = newOrder(u, p, berth, plate, 2);
        return tx(true, "申请成功", "success", m("ordercode", o.code, "BerthCode", berth));
    }

    // ---- current order and its end ----

    private Object currentOrder(Req q) {
        User u = q.user();
        int type = q.i("Type", 0);
        long now = s.now();
        if (type != 3) {
            RoadOrder cur = null;
            for (RoadOrder o : orders) if (o.user == u && o.status == 1) cur = o;
            if (cur == null) for (RoadOrder o : orders) if (o.user == u && o.status == 3) cur = o;
            if (cur != null) {
                int min = cur.minutes();
                double actual;
                int remain;
                if (cur.status == 3) {
                    actual = cur.arrears.price;
                    remain = (int) ((cur.end - cur.start) / 1000);
                } else if (cur.type == 1) {
                    actual = round2(Math.max(0, cur.price(min) - cur.paid));
                    remain = (int) ((cur.start + cur.applied * 60000L - now) / 1000);
                } else {
                    actual = round2(Math.max(0, cur.price(min) - cur.paid));
                    remain = (int) ((now - cur.start) / 1000);
                }
                return m("SectionName", cur.park.name, "BerthCode", cur.berth, "BargainOrderCode", cur.code, "OrderType", cur.type,
                        "RemainTime", remain, "ApplyPrice", cur.applyPrice, "ActualPrice", actual, "PaiedPrice", money(cur.paid),
                        "ApplyActualDuration", cur.type == 1 ? String.valueOf(cur.applied) : "", "BerthStartParkingTime", fmt(cur.start),
                        "OrderStatus", cur.status);
            }
        }
        if (type == 3 || type == 0) {
            for (Pda p : pdas) {
                if (p.end != 0 || u.car(p.plate) == null) continue;
                return m("SectionName", p.park.name, "BerthCode", p.berth, "BargainOrderCode", p.code, "OrderType", 3,
                        "RemainTime", (int) ((now - p.start) / 1000), "ApplyPrice", 0.0, "ActualPrice", p.due(), "PaiedPrice", money(p.paidPrice),
                        "ApplyActualDuration", "", "BerthStartParkingTime", fmt(p.start), "OrderStatus", 1);
            }
        }
        return new ParkServer.Reply(4, "暂无路边停车订单", m());
    }

    /** Ends an order at the given time: refunds unused prepaid money, deducts what is owed or raises arrears. */
    private double settle(RoadOrder o, long end) {
        User u = o.user;
        o.end = end;
        o.total = o.price(o.minutes());
        double due = round2(o.total - o.paid);
        if (due <= 0) {
            if (due < 0 && o.type == 1) {
                s.parks.refund(u, -due);
                o.refunded = -due;
            }
            o.status = 2;
            return 0;
        }
        Arrears a = new Arrears();
        a.id = s.nextId();
        a.code = s.code("AR");
        a.order = o;
        a.price = due;
        a.at = s.now();
        arrears.add(a);
        o.arrears = a;
        if (u.balance + 1e-9 >= due) {
            s.parks.spend(u, due, 3);
            o.paid = round2(o.paid + due);
            a.status = 2;
            o.status = 2;
        } else {
            o.status = 3;
        }
        return due;
    }

    private Object finishOrder(Req q) {
        User u = q.user();
        RoadOrder o = order(u, q.need("ordercode", "订单号不能为空"));
        if (o.status != 1) throw fail("订单已结束");
        long end = s.fromDevice(ParkServer.parseTime(q.need("memberberthendparkingtime", "请选择离开时间")));
        if (end < o.start || end > s.now() + 60000) throw fail("离开时间须在停车开始之后且不晚于当前时间");
        double due = settle(o, end);
        String msg = due <= 0 ? "订单已结束" : o.status == 2 ? "订单已结束，已从余额扣费" + money(due) + "元" : "订单已结束，待补缴" + money(due) + "元";
        return tx(true, msg, "finished", m("ordercode", o.code, "EndParkTime", fmt(end), "price", money(due)));
    }

    private Object finishBerthing(Req q) {
        User u = q.user();
        RoadOrder o = order(u, q.need("BargainOrder", "订单号不能为空"));
        if (o.status != 1 || o.type != 2) throw fail("订单已结束");
        String berth = q.str("berthcode");
        if (berth != null && !berth.trim().isEmpty() && !berth.trim().equals(o.berth)) throw fail("泊位号与订单不符");
        long now = s.now(), end = now;
        String e = q.str("endTime");
        if (e != null && e.trim().matches("\\d{10,13}")) end = s.fromDevice(Long.parseLong(e.trim()));
        end = Math.max(o.start, Math.min(end, now));
        double due = settle(o, end);
        return tx(true, "订单已结束", "finished", m("ordercode", o.code, "EndParkTime", fmt(end), "price", money(due)));
    }

    private Object haveArrears(Req q) {
        User u = q.user();
        RoadOrder o = order(u, q.need("BargainOrder", "订单号不能为空"));
        if (o.status == 1) return tx(true, "订单进行中", "running", null);
        Arrears a = o.arrears;
        if (a == null) return tx(true, "订单已结束，无需缴费", "finished", m("ArrearsStatus", 0, "ArrearsPrice", "0.00", "BerthCode", o.berth));
        return tx(true, a.status == 2 ? "已缴清" : "待补缴", "finished", m("ArrearsPrice", money(a.price), "ArrearsOrderId", a.id,
                "ArrearsOrderCode", a.code, "ArrearsTime", fmt(a.at), "ArrearsStatus", a.status, "BerthCode", o.berth));
    }

    // ---- arrears ----

    private Object arrearsList(Req q) {
        User u = q.user();
        String city = q.str("CityCode");
        List<Arrears> rows = new ArrayList<>();
        for (Arrears a : arrears) if (a.status == 1 && a.order.user == u && (city == null || a.order.park.city.equals(city))) rows.add(a);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Arrears a : ParkServer.page(rows, x -> x.id, q.i("lastID", 0), q.i("pageSize", 5))) {
            RoadOrder o = a.order;
            items.add(m("_id", a.id, "ArrearsOrderId", a.id, "ArrearsOrderCode", a.code, "BargainOrderCode", o.code, "CantonName", o.park.area,
                    "AreaName", o.park.area, "SectionName", o.park.name, "BerthCode", o.berth,
                    "ApplyActualDuration", o.type == 1 ? String.valueOf(o.applied) : "", "ActualDuration", String.valueOf(o.minutes()),
                    "ActualPrice", money(o.total), "ArrearsPrice", money(a.price), "ArrearsStatus", String.valueOf(a.status),
                    "ArrearsTime", fmt(a.at), "AddTime", fmt(a.at), "BerthStartParkingTime", fmt(o.start), "BerthEndParkingTime", fmt(o.end),
                    "IsDouble", "0", "ParkUserId", String.valueOf(u.id)));
        }
        return ParkServer.pageReply(items, rows.size(), q.i("lastID", 0));
    }

    private Object pdaList(Req q) {
        q.user();
        String plate = q.need("PlateNumber", "请选择车牌");
        String city = q.str("CityCode");
        List<Pda> rows = new ArrayList<>();
        for (Pda p : pdas) if (p.plate.equalsIgnoreCase(plate) && p.end > 0 && p.arrears > 0 && (city == null || p.park.city.equals(city))) rows.add(p);
        int size = Math.max(1, q.i("pageSize", 5)), index = Math.max(1, q.i("pageIndex", 1));
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
            Pda p = rows.get(i);
            List<String> urls = new ArrayList<>();
            for (String img : p.images) urls.add(q.base + img);
            items.add(m("ArrearsOrderCode", p.code, "InPeccancyPlateNumber", p.plate, "SectionName", p.park.name, "AreaName", p.park.area,
                    "BerthCode", p.berth, "StartParkingTime", fmt(p.start), "EndParkingTime", fmt(p.end), "ArrearsPrice", money(p.arrears),
                    "PaiedPrice", money(p.paidPrice), "ParkDuration", p.minutes(), "Images", urls, "Paymentinfos", p.payments,
                    "AddTime", fmt(p.end), "IsPay", 0));
        }
        if (items.isEmpty()) return tx(false, "暂无欠费记录", "empty", m("count", rows.size(), "items", items));
        return tx(true, "", "success", m("count", rows.size(), "items", items));
    }

    private Arrears unpaidArrears(User u, String code) {
        for (Arrears a : arrears) if (a.code.equalsIgnoreCase(code) && a.order.user == u && a.status == 1) return a;
        throw fail("欠费订单不存在或已缴清");
    }

    private double arrearsDue(Arrears a, Coupons.Coupon c) {
        RoadOrder o = a.order;
        double before = round2(o.paid);
        return c == null ? a.price : Coupons.after(c, a.price, o.minutes(), m2 -> Math.max(0, o.price(m2) - before));
    }

    private void paidArrears(Arrears a, Coupons.Coupon c) {
        a.status = 2;
        a.order.paid = round2(a.order.paid + a.price);
        a.order.status = 2;
        if (c != null) s.coupons.use(c);
    }

    private Object arrearsPay(Req q) {
        User u = q.user();
        Arrears a = unpaidArrears(u, q.need("ordercode", "欠费订单号不能为空"));
        Coupons.Coupon c = s.coupons.usable(u, q.i("CouponId", -1), a.order.park.code);
        double toPay = arrearsDue(a, c);
        Accounts.checkPayPwd(u, q.str("paypwd"));
        s.parks.spend(u, toPay, 3);
        paidArrears(a, c);
        return tx(true, "缴费成功", "success", m("price", money(toPay)));
    }

    private Object arrearsLastPay(Req q) {
        User u = q.user();
        Arrears a = unpaidArrears(u, q.need("ordercode", "欠费订单号不能为空"));
        Coupons.Coupon c = s.coupons.usable(u, q.i("CouponId", -1), a.order.park.code);
        return s.parks.thirdParty(q, u, "02", arrearsDue(a, c), q.i("paytype", 0), () -> {
            if (a.status == 1) paidArrears(a, c);
        });
    }

    private Object pdaPay(Req q) {
        User u = q.user();
        String code = q.need("ordercode", "欠费订单号不能为空");
        Pda p = null;
        for (Pda x : pdas) if (x.code.equalsIgnoreCase(code)) p = x;
        if (p == null || p.due() <= 0) throw fail("欠费订单不存在或已缴清");
        Pda pda = p;
        double due = p.due();
        Runnable settle = () -> {
            if (pda.end == 0) pda.end = s.now();
            pda.paidPrice = round2(pda.paidPrice + due);
            pda.arrears = 0;
            pda.payments.add(m("PaymentTime", fmt(s.now()), "PayPrice", due, "OrderType", 3));
            if (pda.user == null) s.coupons.addRec(pda, u, pda.park.city, "PDA");
        };
        int payType = q.i("paytype", 1);
        if (payType == 1) {
            Accounts.checkPayPwd(u, q.str("paypwd"));
            s.parks.spend(u, due, 3);
            settle.run();
            return m("OrderId", p.code, "OrderAmount", money(due));
        }
        return s.parks.thirdParty(q, u, "02", due, payType, settle);
    }

    private Object rpActualPrice(Req q) {
        User u = q.user();
        RoadOrder o = order(u, q.need("BargainOrderCode", "订单号不能为空"));
        int min = Math.max(0, o.minutes() - Math.max(0, q.i("Duration", 0)));
        double owed = o.arrears != null && o.arrears.status == 1 ? o.arrears.price : Math.max(0, o.price(o.minutes()) - o.paid);
        return m("Amount", round2(Math.min(owed, Math.max(0, o.price(min) - o.paid))));
    }
}
