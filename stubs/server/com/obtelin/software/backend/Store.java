/*
 * Backend stand-in: the in-memory state of the app's server (members, captcha and SMS codes,
 * pictures, uploaded files, goods and their auctions, bids, deposits, orders, addresses, bank
 * cards, withdrawals, gift packs and every member's log lines), seeded from backend-data.json,
 * the rules that several calls share (log lines, pay password, the end of an auction) and the
 * operator's work on the 1-second tick (shipping paid orders, paying out withdrawals).
 * Callers hold the Store's lock.
 */
package com.obtelin.software.backend;

import static com.obtelin.software.backend.Backend.map;
import static com.obtelin.software.backend.Backend.money;
import static com.obtelin.software.backend.Backend.refuse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject data;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
    final List<Bid> bids = new ArrayList<>();
    final List<Bond> bonds = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Map<String, Object>> pictures = new LinkedHashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> spentCaptchas = new HashSet<>();
    private final Set<String> spentSms = new HashSet<>();
    private final Random random = new Random();
    String baseUrl = "";
    private int sequence = 1000;

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-data.json is not on the class path");
            }
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Store(JsonObject data) {
        this.data = data;
        long start = now();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            Goods g = new Goods(e.getAsJsonObject(), start);
            goods.put(g.id, g);
        }
        addAreas(data.getAsJsonArray("areas"), "0", 1);
    }

    private void addAreas(Iterable<JsonElement> list, String pid, int level) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("id").getAsString();
            areas.put(id, map("code", id, "id", id, "level", String.valueOf(level), "name", o.get("name").getAsString(), "pid", pid));
            if (o.has("sub")) {
                addAreas(o.getAsJsonArray("sub"), id, level + 1);
            }
        }
    }

    // ---------------------------------------------------------------- data file and plain helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).format(TIME);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    String value(String key) {
        return text(data, key);
    }

    BigDecimal decimal(String key) {
        return new BigDecimal(value(key));
    }

    /** A system config value; one that starts with "/" is a path on this server. */
    String config(String code) {
        String v = text(data.getAsJsonObject("config"), code);
        return v != null && v.startsWith("/") ? baseUrl + v.substring(1) : v;
    }

    String image(String name) {
        return baseUrl + "img/" + name + ".png";
    }

    String nextId() {
        return String.valueOf(++sequence);
    }

    String serial(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++sequence);
    }

    String digits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- captcha and SMS codes

    String newCaptcha() {
        String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        String code = digits(4);
        captchas.put(key, code);
        System.out.println("[captcha] key=" + key + " code=" + code);
        return key;
    }

    /** A captcha key is good for one check. */
    void checkCaptcha(String key, String code) {
        String expected = key == null ? null : captchas.get(key);
        boolean good = expected != null && !spentCaptchas.contains(key) && expected.equalsIgnoreCase(String.valueOf(code).trim());
        if (key != null) {
            spentCaptchas.add(key);
        }
        if (!good) {
            throw refuse("图形验证码错误，请重新获取");
        }
    }

    void sendSms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        spentSms.remove(phone);
        System.out.println("[sms] phone=" + phone + " code=" + code);
    }

    /** The last code sent to the phone, good until it is used once. */
    void checkSms(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || spentSms.contains(phone) || !expected.equals(String.valueOf(code).trim())) {
            throw refuse("短信验证码错误");
        }
        spentSms.add(phone);
    }

    // ---------------------------------------------------------------- members and their log lines

    Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    Member memberByInviteCode(String code) {
        for (Member m : members.values()) {
            if (m.inviteCode.equalsIgnoreCase(code)) {
                return m;
            }
        }
        return null;
    }

    Member newMember(String phone, String pwdMd5, Member inviter) {
        Member m = new Member();
        m.id = nextId();
        m.phone = phone;
        m.pwd = pwdMd5;
        m.inviteCode = Long.toString(Long.parseLong(m.id) * 7919 + 100000, 36).toUpperCase();
        m.createTime = now();
        if (inviter != null) {
            m.inviterId = inviter.id;
            m.inviteTime = m.createTime;
        }
        members.put(m.id, m);
        credit(m, "balance", decimal("opening_balance"), "新会员赠送余额");
        return m;
    }

    /**
     * Adds a line to one of the member's books and keeps the book's running total. Books:
     * balance, points, income (commissions), consume (spending, negative), bonus (auction
     * rebates), gift (consumption used for gift packs).
     */
    void credit(Member m, String book, BigDecimal amount, String desc) {
        BigDecimal total = m.total(book).add(amount);
        m.totals.put(book, total);
        m.lines.add(new Line(book, amount, total, desc, now()));
    }

    void checkPayPwd(Member m, String payPwd) {
        if (m.payPwd == null) {
            throw refuse("请先设置支付密码");
        }
        if (payPwd == null || payPwd.isEmpty()) {
            throw refuse("请输入支付密码");
        }
        if (!m.payPwd.equalsIgnoreCase(payPwd)) {
            throw refuse("支付密码错误");
        }
    }

    String levelName(Member m) {
        String name = "";
        for (JsonElement e : data.getAsJsonArray("levels")) {
            if (m.total("consume").negate().compareTo(new BigDecimal(text(e.getAsJsonObject(), "min"))) >= 0) {
                name = text(e.getAsJsonObject(), "name");
            }
        }
        return name;
    }

    Map<String, Object> defaultAddress(Member m) {
        for (Map<String, Object> a : m.addresses) {
            if (a.get("id").equals(m.defaultAddressId)) {
                return a;
            }
        }
        return null;
    }

    Bond paidBond(Member m, Goods g) {
        for (Bond b : bonds) {
            if (b.member == m && b.goods == g && b.state == 1) {
                return b;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- auctions

    /**
     * Settles every auction whose time is up and does the operator's work that is due; answers
     * the goods whose phase changed.
     */
    List<Goods> tick() {
        List<Goods> changed = new ArrayList<>();
        long now = now();
        operate(now);
        for (Goods g : goods.values()) {
            String phase = g.phase(now);
            if (phase.equals("2") && !g.settled) {
                settle(g);
            }
            if (!phase.equals(g.lastPhase)) {
                if (g.lastPhase != null) {
                    changed.add(g);
                }
                g.lastPhase = phase;
            }
        }
        return changed;
    }

    /**
     * The shop's operator ships an order and pays out a withdrawal one minute after it is paid or
     * made; the order's tracking lines fall within that minute.
     */
    private void operate(long now) {
        for (Order o : orders) {
            if (o.state == 1 && now >= o.payTime + 60) {
                ship(o.id, "速达快递", "SD" + o.sn.substring(2), "运输中", 20, "快件已到达【收货地营业点】，正在派送",
                        "快件已从【发货地转运中心】发出", "速达快递已揽收");
            }
        }
        String minuteAgo = time(now - 60);
        for (Member m : members.values()) {
            for (Map<String, Object> w : m.withdrawals) {
                if ("2".equals(w.get("state")) && minuteAgo.compareTo((String) w.get("add_time")) >= 0) {
                    w.put("state", "1");
                }
            }
        }
    }

    /**
     * The end of an auction: the top bid becomes an unpaid order for its bidder; every other
     * bidder's lottery codes win back their markups; the other members' deposits are refunded.
     */
    void settle(Goods g) {
        g.settled = true;
        Bid top = g.top();
        if (top != null) {
            Order o = new Order();
            o.id = nextId();
            o.sn = serial("YM");
            o.member = top.member;
            o.goods = g;
            o.amount = top.price;
            o.time = now();
            o.deadline = o.time + 60L * Integer.parseInt(value("pay_minutes"));
            Bond bond = paidBond(top.member, g);
            Map<String, Object> address = defaultAddress(top.member);
            for (Map<String, Object> a : top.member.addresses) {
                if (bond != null && a.get("id").equals(bond.addressId)) {
                    address = a;
                }
            }
            o.address = address == null ? new HashMap<>() : new HashMap<>(address);
            orders.add(o);
            g.orderId = o.id;
            g.storage = Math.max(0, g.storage - 1);
            for (Bid b : g.bids) {
                b.lottery = b.member == top.member ? 0 : 1;
                if (b.lottery == 1) {
                    b.bonus = b.markup;
                    credit(b.member, "balance", b.markup, "竞拍抽奖返利：" + b.sn);
                    credit(b.member, "bonus", b.markup, "竞拍返利：" + g.name);
                }
            }
        }
        for (Bond b : bonds) {
            if (b.goods == g && (b.state == 1 || b.state == 2) && (top == null || b.member != top.member)) {
                refundBond(b);
            }
        }
    }

    /**
     * The operator lists goods {@code id} again as a new auction whose times count from now: reached
     * by its id, outside the goods lists and the spec family, so these stay as the data file has them.
     */
    Goods relist(String id) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.addProperty("id", nextId());
                copy.remove("family");
                copy.remove("spec");
                Goods g = new Goods(copy, now());
                g.unlisted = true;
                goods.put(g.id, g);
                return g;
            }
        }
        throw new IllegalArgumentException("no goods " + id);
    }

    /** The seller ships a paid order; the carrier's tracking entries are given newest first, {@code apart} seconds apart. */
    void ship(String orderId, String company, String trackingNo, String trackingState, long apart, String... entries) {
        for (Order o : orders) {
            if (o.id.equals(orderId) && o.state == 1) {
                o.state = 2;
                o.shippingCompany = company;
                o.shippingSn = trackingNo;
                o.shippingState = trackingState;
                o.shippingTime = now() - apart * entries.length;
                for (int i = 0; i < entries.length; i++) {
                    String t = time(now() - apart * i);
                    o.shippingInfo.add(map("time", t, "ftime", t, "context", entries[i]));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no paid order " + orderId);
    }

    void refundBond(Bond b) {
        b.state = 3;
        credit(b.member, "balance", b.amount, "保证金退还：" + b.goods.name);
    }

    // ---------------------------------------------------------------- entities

    static final class Member {
        String id, phone, pwd, payPwd, nickName = "", avatar = "", inviteCode, inviterId, defaultAddressId;
        long createTime, inviteTime;
        final Map<String, BigDecimal> totals = new HashMap<>();
        final List<Line> lines = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> giftPacks = new ArrayList<>();

        BigDecimal total(String book) {
            return totals.getOrDefault(book, BigDecimal.ZERO);
        }

        /** The nickname, or the phone with its middle digits hidden. */
        String nick() {
            if (!nickName.isEmpty()) {
                return nickName;
            }
            return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }
    }

    static final class Line {
        final String book, desc;
        final BigDecimal amount, total;
        final long time;

        Line(String book, BigDecimal amount, BigDecimal total, String desc, long time) {
            this.book = book;
            this.amount = amount;
            this.total = total;
            this.desc = desc;
            this.time = time;
        }

        Map<String, Object> json() {
            boolean points = book.equals("points");
            return map("lg_av_amount", points ? amount.toPlainString() : money(amount),
                    "lg_balance", points ? total.toPlainString() : money(total), "lg_desc", desc, "add_time", time(time));
        }
    }

    static final class Goods {
        final String id, name, jingle, gcId, body, family;
        final List<String> images = new ArrayList<>(), spec = new ArrayList<>();
        final BigDecimal start, markup, max, bond;
        final int highestCount, delayedTime;
        final long startAt;
        long endAt;
        int storage;
        boolean closed, settled, unlisted;
        String lastPhase, orderId;
        final Set<String> viewers = new HashSet<>();
        final List<Bid> bids = new ArrayList<>();

        Goods(JsonObject o, long serverStart) {
            id = text(o, "id");
            name = text(o, "name");
            jingle = text(o, "jingle");
            gcId = text(o, "gc_id");
            body = text(o, "body");
            family = text(o, "family");
            o.getAsJsonArray("images").forEach(e -> images.add(e.getAsString()));
            if (o.has("spec")) {
                o.getAsJsonArray("spec").forEach(e -> spec.add(e.getAsString()));
            }
            start = new BigDecimal(text(o, "start_price"));
            markup = new BigDecimal(text(o, "markup"));
            max = new BigDecimal(text(o, "max_price"));
            bond = new BigDecimal(text(o, "bond"));
            highestCount = Integer.parseInt(text(o, "highest_count"));
            delayedTime = Integer.parseInt(text(o, "delayed_time"));
            storage = Integer.parseInt(text(o, "storage"));
            startAt = serverStart + o.get("starts_in").getAsLong();
            endAt = serverStart + o.get("ends_in").getAsLong();
        }

        /** "1" not started, "0" bidding, "2" ended. */
        String phase(long now) {
            return now < startAt ? "1" : !closed && now < endAt ? "0" : "2";
        }

        /** Seconds to the start ("1") or to the end ("0"); 0 once ended. */
        long secondsLeft(long now) {
            String phase = phase(now);
            return phase.equals("1") ? startAt - now : phase.equals("0") ? endAt - now : 0;
        }

        Bid top() {
            return bids.isEmpty() ? null : bids.get(bids.size() - 1);
        }

        BigDecimal price() {
            return bids.isEmpty() ? start : top().price;
        }
    }

    static final class Bid {
        String id, sn;
        Member member;
        Goods goods;
        BigDecimal price, markup, bonus = BigDecimal.ZERO;
        long time;
        int lottery = 2; // 2 waiting for the draw, 1 won a rebate, 0 none
    }

    static final class Bond {
        String id, sn, addressId, payType;
        Member member;
        Goods goods;
        BigDecimal amount;
        long time;
        int state; // 0 unpaid, 1 paid, 2 refund requested, 3 refunded, 4 kept
    }

    static final class Order {
        String id, sn, payType, tradeNo;
        Member member;
        Goods goods;
        BigDecimal amount;
        long time, deadline, payTime;
        int state; // 0 to pay, 1 to ship, 2 to receive, 3 done, 4 cancelled
        Map<String, Object> address;
        String shippingCompany, shippingSn, shippingState;
        long shippingTime;
        final List<Map<String, Object>> shippingInfo = new ArrayList<>();
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
