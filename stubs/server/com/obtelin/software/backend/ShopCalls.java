/*
 * Backend stand-in: the shop server's goods and order calls (index.php control=index and
 * control=order): goods lists, topics, goods details with the member's own state, deposits
 * (bond orders), bids, orders and paying them by balance, Alipay or WeChat. Alipay and WeChat
 * answer pay data and leave the order unpaid; balance payments are checked and logged.
 */
package com.obtelin.software.backend;

import static com.obtelin.software.backend.Backend.GSON;
import static com.obtelin.software.backend.Backend.map;
import static com.obtelin.software.backend.Backend.md5;
import static com.obtelin.software.backend.Backend.money;
import static com.obtelin.software.backend.Backend.page;
import static com.obtelin.software.backend.Backend.refuse;
import static com.obtelin.software.backend.Backend.result;
import static com.obtelin.software.backend.Backend.rows;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtelin.software.backend.Backend.Req;
import com.obtelin.software.backend.Store.Bid;
import com.obtelin.software.backend.Store.Bond;
import com.obtelin.software.backend.Store.Goods;
import com.obtelin.software.backend.Store.Member;
import com.obtelin.software.backend.Store.Order;
import com.obtelin.software.common.BuildConfigUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class ShopCalls {
    private final Store st;
    private final LiveBids live;

    ShopCalls(Store store, LiveBids live) {
        this.st = store;
        this.live = live;
    }

    Map<String, Object> handle(String action, Req r, Member me) {
        switch (action) {
            case "index/goodsList":
                return goodsList(r);
            case "index/getSpecialDetail":
                return special(r);
            case "index/goodsDetail":
                return goodsDetail(goods(r), me);
            case "order/bornBondOrder":
                return bornBond(r, me);
            case "order/bondToPay":
                return bondToPay(r, me);
            case "order/orderToPay":
                return orderToPay(r, me);
            case "order/getPaymentList":
                return paymentList(r, me);
            case "order/bornBiddingOrder":
                return bid(goods(r), me);
            case "order/getOrderList":
                String state = blank(r.s("state"));
                return rows(page(json(newest(st.orders, o -> o.member == me && (state == null || state.equals("" + o.state))),
                        o -> order(o, false)), r));
            case "order/getOrderDetail":
                return result("获取成功", order(order(r, me), true));
            case "order/cancelOrder":
                return cancelOrder(order(r, me));
            case "order/getBondList":
                String bondState = blank(r.s("state"));
                return rows(page(json(newest(st.bonds, b -> b.member == me && b.state > 0
                        && (bondState == null || bondState.equals("" + b.state))), this::bond), r));
            case "order/cancelBondOrders":
                return cancelBond(bond(r, me));
            case "order/getBiddingList":
                String bidState = blank(r.s("state"));
                return rows(page(json(newest(st.bids, b -> b.member == me
                        && (bidState == null || bidState.equals("" + bidState(b)))), this::bid), r));
            case "order/getOrderBonusList":
                return rows(page(json(newest(st.bids, b -> b.member == me), b -> map("order_sn", b.sn,
                        "bonus_amount", money(b.bonus), "bonus_state", b.lottery, "add_time", Store.time(b.time))), r));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- goods

    private Map<String, Object> goodsList(Req r) {
        String gcId = blank(r.s("gc_id"));
        String name = blank(r.s("goods_name"));
        List<Goods> found = new ArrayList<>();
        for (Goods g : st.goods.values()) {
            if (!g.unlisted && (gcId == null || gcId.equals(g.gcId)) && (name == null || g.name.contains(name) || g.jingle.contains(name))) {
                found.add(g);
            }
        }
        sort(found, r.s("bidding_start_price"), Comparator.comparing(g -> g.start));
        sort(found, r.s("user_bidding_counts"), Comparator.comparingInt(g -> g.bids.size()));
        sort(found, r.s("user_bidding_time"), Comparator.comparingLong(g -> g.endAt));
        return rows(json(page(found, r), this::listItem));
    }

    /** "1" sorts ascending, "2" descending. */
    private static void sort(List<Goods> list, String direction, Comparator<Goods> order) {
        if ("1".equals(direction)) {
            list.sort(order);
        } else if ("2".equals(direction)) {
            list.sort(order.reversed());
        }
    }

    private Map<String, Object> listItem(Goods g) {
        long now = Store.now();
        return map("id", g.id, "goods_name", g.name, "goods_jingle", g.jingle, "goods_image", st.image(g.images.get(0)),
                "times_count", g.phase(now).equals("0") ? g.secondsLeft(now) : 0,
                "bidding_start_price", money(g.start), "user_bidding_price", money(g.price()),
                "user_bidding_counts", String.valueOf(g.bids.size()));
    }

    private Map<String, Object> special(Req r) {
        String id = r.need("special_id", "专题不存在");
        for (JsonElement e : st.data.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (id.equals(Store.text(topic, "id"))) {
                List<Goods> list = new ArrayList<>();
                topic.getAsJsonArray("goods").forEach(g -> list.add(st.goods.get(g.getAsString())));
                return result("获取成功", map("special_title", Store.text(topic, "title"),
                        "imgurl", st.image(Store.text(topic, "image")), "goods_list", json(page(list, r), this::listItem)));
            }
        }
        throw refuse("专题不存在");
    }

    private Goods goods(Req r) {
        Goods g = st.goods.get(r.s("goods_id"));
        if (g == null) {
            throw refuse("商品不存在");
        }
        return g;
    }

    private Map<String, Object> goodsDetail(Goods g, Member me) {
        g.viewers.add(me.id);
        long now = Store.now();
        List<String> images = new ArrayList<>();
        g.images.forEach(name -> images.add(st.image(name)));
        Map<String, Object> d = map("id", g.id, "goods_name", g.name, "goods_jingle", g.jingle, "goods_image", images,
                "goods_body", g.body, "bidding_maxlimit_price", money(g.max), "bidding_start_price", money(g.start),
                "bidding_bond_price", money(g.bond), "bidding_markup_price", money(g.markup),
                "bidding_highest_count", String.valueOf(g.highestCount), "bidding_state", st.paidBond(me, g) == null ? 0 : 1,
                "show_time_type", g.phase(now), "bidding_delayed_time", String.valueOf(g.delayedTime));
        d.putAll(live.data(g, 0));
        d.remove("refresh");
        // Specs: the option groups of the goods' family; spec_map keys are option keys joined by "|".
        List<Goods> family = new ArrayList<>();
        st.goods.values().forEach(f -> {
            if (g.family != null && g.family.equals(f.family)) {
                family.add(f);
            }
        });
        List<Object> options = new ArrayList<>(), current = new ArrayList<>(), specMap = new ArrayList<>();
        for (JsonElement e : st.data.getAsJsonArray("specs")) {
            JsonObject group = e.getAsJsonObject();
            List<Object> values = new ArrayList<>();
            for (JsonElement v : group.getAsJsonArray("options")) {
                String key = Store.text(v.getAsJsonObject(), "key"), val = Store.text(v.getAsJsonObject(), "val");
                if (family.stream().anyMatch(f -> f.spec.contains(key))) {
                    values.add(map("key", key, "val", val, "selected", g.spec.contains(key) ? "1" : "0"));
                    if (g.spec.contains(key)) {
                        current.add(map("key", Store.text(group, "val"), "val", val));
                    }
                }
            }
            if (!values.isEmpty()) {
                options.add(map("key", Store.text(group, "key"), "val", Store.text(group, "val"), "options", values));
            }
        }
        family.forEach(f -> specMap.add(map("key", String.join("|", f.spec), "val", f.id)));
        d.put("spec_options", options);
        d.put("current_spec", current);
        d.put("spec_map", specMap);
        return result("获取成功", d);
    }

    // ---------------------------------------------------------------- deposits and bids

    private Map<String, Object> bornBond(Req r, Member me) {
        Goods g = goods(r);
        String addressId = r.need("address_id", "请填写收货地址");
        if (me.addresses.stream().noneMatch(a -> a.get("id").equals(addressId))) {
            throw refuse("收货地址不存在");
        }
        if (g.phase(Store.now()).equals("2")) {
            throw refuse("竞拍已结束");
        }
        if (st.paidBond(me, g) != null) {
            throw refuse("您已缴纳保证金，无需重复报名");
        }
        Bond bond = null;
        for (Bond b : st.bonds) {
            if (b.member == me && b.goods == g && b.state == 0) {
                bond = b;
            }
        }
        if (bond == null) {
            bond = new Bond();
            bond.id = st.nextId();
            bond.sn = st.serial("BZ");
            bond.member = me;
            bond.goods = g;
            bond.amount = g.bond;
            bond.time = Store.now();
            st.bonds.add(bond);
        }
        bond.addressId = addressId;
        return result("下单成功", map("bond_id", bond.id, "order_id", "0"));
    }

    private Map<String, Object> bondToPay(Req r, Member me) {
        Bond b = bond(r, me);
        if (b.state != 0) {
            throw refuse("该保证金已支付");
        }
        Map<String, Object> payData = pay(me, b.amount, r, "缴纳保证金：" + b.goods.name, b.sn, b.goods.name);
        if (payData == null) {
            b.state = 1;
            b.payType = "balance";
            payData = new LinkedHashMap<>();
        }
        payData.put("bond_id", b.id);
        return result(b.state == 1 ? "支付成功" : "请完成支付", payData);
    }

    private Bond bond(Req r, Member me) {
        for (Bond b : st.bonds) {
            if (b.id.equals(r.s("bond_id")) && b.member == me) {
                return b;
            }
        }
        throw refuse("保证金订单不存在");
    }

    private Map<String, Object> bond(Bond b) {
        return map("id", b.id, "bond_sn", b.sn, "add_time", Store.time(b.time), "amount", b.amount, "state", b.state,
                "goods_id", b.goods.id, "goods_image", st.image(b.goods.images.get(0)), "goods_name", b.goods.name, "goods_num", "1");
    }

    /** A refund request on a paid deposit: at once, or (while the auction runs) when it ends. */
    private Map<String, Object> cancelBond(Bond b) {
        if (b.state != 1) {
            throw refuse("该保证金不能退还");
        }
        for (Order o : st.orders) {
            if (o.goods == b.goods && o.member == b.member && o.state == 0) {
                throw refuse("订单待付款，保证金暂不能退还");
            }
        }
        if (b.goods.phase(Store.now()).equals("0")) {
            if (b.goods.top() != null && b.goods.top().member == b.member) {
                throw refuse("您当前出价领先，暂不能退还保证金");
            }
            b.state = 2;
            return result("退款申请已提交，竞拍结束后退还", null);
        }
        st.refundBond(b);
        return result("保证金已退还", null);
    }

    /** A bid at the current price plus the markup; reaching the max price ends the auction. */
    private Map<String, Object> bid(Goods g, Member me) {
        long now = Store.now();
        String phase = g.phase(now);
        if (!phase.equals("0")) {
            throw refuse(phase.equals("1") ? "竞拍尚未开始" : "竞拍已结束");
        }
        if (st.paidBond(me, g) == null) {
            throw refuse("请先缴纳保证金");
        }
        if (g.top() != null && g.top().member == me) {
            throw refuse("您已是当前最高出价者");
        }
        if (g.bids.stream().filter(b -> b.member == me).count() >= g.highestCount) {
            throw refuse("您的出价次数已达上限");
        }
        Bid b = new Bid();
        b.id = st.nextId();
        b.sn = st.serial("JJ");
        b.member = me;
        b.goods = g;
        b.time = now;
        b.price = g.price().add(g.markup).min(g.max);
        b.markup = b.price.subtract(g.price());
        g.bids.add(b);
        st.bids.add(b);
        if (g.endAt - now < g.delayedTime) {
            g.endAt = now + g.delayedTime;
        }
        String orderId = "0";
        String message = "出价成功，当前价 ¥" + money(b.price);
        if (b.price.compareTo(g.max) >= 0) {
            g.closed = true;
            st.settle(g);
            g.lastPhase = "2";
            orderId = g.orderId;
            message = "恭喜您竞拍成功，请在" + st.value("pay_minutes") + "分钟内付款";
        }
        live.push(g, g.closed ? 1 : 0);
        return result(message, map("order_id", orderId, "bond_id", "0"));
    }

    /** 0 outbid, 1 leading, 2 won. */
    private static int bidState(Bid b) {
        return b.goods.top() != b ? 0 : b.goods.phase(Store.now()).equals("2") ? 2 : 1;
    }

    private Map<String, Object> bid(Bid b) {
        return map("id", b.id, "bidding_sn", b.sn, "add_time", Store.time(b.time), "amount", b.price, "state", bidState(b),
                "goods_id", b.goods.id, "goods_image", st.image(b.goods.images.get(0)), "goods_name", b.goods.name, "goods_num", "1");
    }

    // ---------------------------------------------------------------- orders and payment

    private Order order(Req r, Member me) {
        for (Order o : st.orders) {
            if (o.id.equals(r.s("order_id")) && o.member == me) {
                return o;
            }
        }
        throw refuse("订单不存在");
    }

    private Map<String, Object> order(Order o, boolean detail) {
        Map<String, Object> j = map("id", o.id, "order_sn", o.sn, "add_time", Store.time(o.time),
                "amount", detail ? money(o.amount) : o.amount, "state", o.state, "goods_id", o.goods.id,
                "pay_second", o.state == 0 ? Math.max(0, o.deadline - Store.now()) : 0,
                "goods_image", st.image(o.goods.images.get(0)), "goods_name", o.goods.name, "goods_num", "1");
        if (detail) {
            j.put("shipping_true_name", o.address.get("true_name"));
            j.put("shipping_phone", o.address.get("phone"));
            j.put("shipping_address", o.address.isEmpty() ? null : "" + o.address.get("addr_info") + o.address.get("address"));
            j.put("pay_type", o.payType);
            j.put("pay_time", o.payTime == 0 ? null : Store.time(o.payTime));
            j.put("trade_no", o.tradeNo);
            j.put("shipping_company", o.shippingCompany);
            j.put("shipping_sn", o.shippingSn);
            j.put("shipping_state", o.shippingState);
            j.put("shipping_time", o.shippingTime == 0 ? null : Store.time(o.shippingTime));
            j.put("shipping_info", o.shippingInfo);
        }
        return j;
    }

    private Map<String, Object> cancelOrder(Order o) {
        if (o.state != 0) {
            throw refuse("当前订单不能取消");
        }
        o.state = 4;
        Bond bond = st.paidBond(o.member, o.goods);
        if (bond != null) {
            bond.state = 4;
        }
        return result("订单已取消", null);
    }

    private Map<String, Object> orderToPay(Req r, Member me) {
        Order o = order(r, me);
        if (o.state != 0) {
            throw refuse("该订单不是待付款状态");
        }
        if (Store.now() > o.deadline) {
            throw refuse("订单已超过付款时间");
        }
        Map<String, Object> payData = pay(me, o.amount, r, "竞拍订单付款：" + o.goods.name, o.sn, o.goods.name);
        if (payData == null) {
            o.state = 1;
            o.payType = "balance";
            o.payTime = Store.now();
            o.tradeNo = st.serial("T");
            st.credit(me, "consume", o.amount.negate(), "竞拍订单消费：" + o.goods.name);
            st.credit(me, "points", o.amount.setScale(0, RoundingMode.DOWN), "订单奖励积分：" + o.sn);
            Member inviter = me.inviterId == null ? null : st.members.get(me.inviterId);
            BigDecimal commission = o.amount.multiply(st.decimal("commission_rate")).setScale(2, RoundingMode.HALF_UP);
            if (inviter != null && commission.signum() > 0) {
                st.credit(inviter, "balance", commission, "邀请佣金：" + me.nick());
                st.credit(inviter, "income", commission, "邀请佣金：" + me.nick());
            }
            Bond bond = st.paidBond(me, o.goods);
            if (bond != null) {
                st.refundBond(bond);
            }
            payData = new LinkedHashMap<>();
        }
        payData.put("order_id", o.id);
        return result(o.state == 1 ? "支付成功" : "请完成支付", payData);
    }

    private Map<String, Object> paymentList(Req r, Member me) {
        boolean forOrder = r.s("order_type") != null;
        List<Object> types = new ArrayList<>();
        for (JsonElement e : st.data.getAsJsonArray("pay_types")) {
            String type = Store.text(e.getAsJsonObject(), "pay_type");
            if (forOrder || !type.equals("balance")) {
                types.add(map("pay_type", type, "pay_name", Store.text(e.getAsJsonObject(), "pay_name")));
            }
        }
        return result("获取成功", map("pay_pwd", me.payPwd != null, "balance", money(me.total("balance")), "pay_info", types));
    }

    /**
     * Pays an amount. Balance: checks the pay password and the balance, takes the amount and
     * answers null. Alipay / WeChat: answers the pay data their SDKs are given (nothing is paid).
     */
    private Map<String, Object> pay(Member me, BigDecimal amount, Req r, String desc, String sn, String subject) {
        String type = r.need("pay_type", "请选择支付方式");
        boolean known = false;
        for (JsonElement e : st.data.getAsJsonArray("pay_types")) {
            known |= type.equals(Store.text(e.getAsJsonObject(), "pay_type"));
        }
        if (!known || !type.matches("balance|alipay|wxpay")) {
            throw refuse("不支持的支付方式");
        }
        if (type.equals("balance")) {
            st.checkPayPwd(me, r.s("pay_pwd"));
            if (me.total("balance").compareTo(amount) < 0) {
                throw refuse("余额不足");
            }
            st.credit(me, "balance", amount.negate(), desc);
            return null;
        }
        String now = String.valueOf(Store.now());
        if (type.equals("alipay")) {
            String biz = GSON.toJson(map("out_trade_no", sn, "total_amount", money(amount), "subject", subject));
            // The order string here carries an epoch-seconds timestamp and an MD5 sign over the
            // string plus the app key, with no charset or sign_type field. Alipay's app pay order
            // string instead takes a "yyyy-MM-dd HH:mm:ss" timestamp and is signed with an RSA
            // key.
            String order = "app_id=" + BuildConfigUtils.APP_ID + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&method=alipay.trade.app.pay&timestamp=" + now + "&version=1.0";
            return map("alipay", order + "&sign=" + md5(order + BuildConfigUtils.APP_KEY));
        }
        // The prepay id here is built from the order serial. With WeChat Pay, the prepay id is
        // issued by its unified-order call.
        Map<String, Object> wx = new TreeMap<>(map("appid", BuildConfigUtils.APP_ID, "partnerid", st.value("pay_partner_id"),
                "prepayid", "wx" + sn, "package", "Sign=WXPay", "noncestr", md5(sn + now).substring(0, 16), "timestamp", now));
        StringBuilder link = new StringBuilder();
        wx.forEach((k, v) -> link.append(k).append('=').append(v).append('&'));
        wx.put("sign", md5(link + "key=" + BuildConfigUtils.APP_KEY).toUpperCase());
        return map("wxpay", wx);
    }

    // ---------------------------------------------------------------- small helpers

    static String blank(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** The kept items, newest first. */
    static <T> List<T> newest(List<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (keep.test(all.get(i))) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static <T> List<Object> json(List<T> items, java.util.function.Function<T, Object> toJson) {
        List<Object> out = new ArrayList<>();
        items.forEach(item -> out.add(toJson.apply(item)));
        return out;
    }
}
