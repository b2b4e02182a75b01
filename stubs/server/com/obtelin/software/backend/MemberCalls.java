/*
 * Backend stand-in: the shop server's member calls (index.php control=login, user and address):
 * SMS codes and passwords, member info, addresses and areas, bank cards, withdrawals, the log
 * lines that the other operations write (balance, points, income/spending, activity), invites,
 * the auction rebates ("global bonus") and gift packs.
 */
package com.obtelin.software.backend;

import static com.obtelin.software.backend.Backend.map;
import static com.obtelin.software.backend.Backend.money;
import static com.obtelin.software.backend.Backend.page;
import static com.obtelin.software.backend.Backend.refuse;
import static com.obtelin.software.backend.Backend.result;
import static com.obtelin.software.backend.Backend.rows;
import static com.obtelin.software.backend.ShopCalls.blank;
import static com.obtelin.software.backend.ShopCalls.json;
import static com.obtelin.software.backend.ShopCalls.newest;

import com.google.gson.JsonObject;
import com.obtelin.software.backend.Backend.Req;
import com.obtelin.software.backend.Store.Bid;
import com.obtelin.software.backend.Store.Line;
import com.obtelin.software.backend.Store.Member;
import com.obtelin.software.backend.Store.Order;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class MemberCalls {
    private final Store st;

    MemberCalls(Store store) {
        this.st = store;
    }

    Map<String, Object> handle(String action, Req r, Member me) {
        switch (action) {
            case "user/modifyUserInfo":
                String loginPwd = blank(r.s("login_pwd"));
                String payPwd = blank(r.s("pay_pwd"));
                if (loginPwd == null && payPwd == null) {
                    throw refuse("请输入新密码");
                }
                st.checkSms(me.phone, r.need("code", "请输入短信验证码"));
                if (loginPwd != null) {
                    me.pwd = loginPwd.toLowerCase();
                }
                if (payPwd != null) {
                    me.payPwd = payPwd.toLowerCase();
                }
                return result("修改成功", null);
            case "user/getUserInfo":
                return result("获取成功", userInfo(me));
            case "address/getAddressList":
                return rows(json(me.addresses, a -> address(me, a)));
            case "address/addAddress":
                return addAddress(r, me);
            case "address/setDefaultAddress":
                Map<String, Object> chosen = byId(me.addresses, r.s("address_id"), "地址不存在");
                if ("1".equals(r.s("state"))) {
                    me.addresses.remove(chosen);
                    if (chosen.get("id").equals(me.defaultAddressId)) {
                        me.defaultAddressId = me.addresses.isEmpty() ? null : (String) me.addresses.get(0).get("id");
                    }
                    return result("删除成功", null);
                }
                if (!"0".equals(r.s("state"))) {
                    throw refuse("参数错误");
                }
                me.defaultAddressId = (String) chosen.get("id");
                return result("设置成功", null);
            case "address/getDefaultAddress":
                Map<String, Object> current = st.defaultAddress(me);
                return result("获取成功", current == null ? null : address(me, current));
            case "address/getArea":
                String pid = blank(r.s("pid")) == null ? "0" : r.s("pid").trim();
                List<Object> areas = new ArrayList<>();
                st.areas.values().forEach(a -> {
                    if (a.get("pid").equals(pid)) {
                        areas.add(a);
                    }
                });
                return rows(areas);
            case "user/getUserBankCardList":
                return rows(json(me.cards, MemberCalls::card));
            case "user/addBankCard":
                return addCard(r, me);
            case "user/delBankCard":
                me.cards.remove(byId(me.cards, r.s("id"), "银行卡不存在"));
                return result("删除成功", null);
            case "user/withdraw":
                return withdraw(r, me);
            case "user/getUserWithdrawList":
                return rows(page(newest(me.withdrawals, w -> true), r));
            case "user/getUserBalanceInfo":
                return rows(page(json(lines(me, "balance", false), Line::json), r));
            case "user/getUserPointsInfo":
                return rows(page(json(lines(me, "points", "2".equals(r.s("type"))), Line::json), r));
            case "user/getUserCommissionsInfo":
                return commissions(r, me);
            case "user/getActValInfo":
                return activity(me);
            case "user/bindUserInviteId":
                return bindInvite(r, me);
            case "user/getUserInviteList":
                return invites(r, me);
            case "user/getGlobalBonus":
                return globalBonus(me);
            case "user/getUserGiftInfo":
                return result("获取成功", map("consumption", money(giftable(me)),
                        "use_consumption", Store.text(st.data.getAsJsonObject("gift"), "need"),
                        "list", newest(me.giftPacks, p -> true)));
            case "user/exchangeGift":
                return exchangeGift(me);
            case "user/getUserGiftList":
                return rows(page(json(lines(me, "gift", false), Line::json), r));
            default:
                return null;
        }
    }

    /** login/getSmsCode: a code to a registered phone, after the captcha. */
    Map<String, Object> smsCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (st.memberByPhone(phone) == null) {
            throw refuse("该手机号未注册");
        }
        st.checkCaptcha(r.s("captcha_key"), r.s("captcha"));
        st.sendSms(phone);
        return result("验证码已发送", null);
    }

    private Map<String, Object> userInfo(Member me) {
        int[] states = new int[5];
        for (Order o : st.orders) {
            if (o.member == me) {
                states[o.state]++;
            }
        }
        List<String> withdrawDesc = new ArrayList<>();
        st.data.getAsJsonArray("withdraw_desc").forEach(e -> withdrawDesc.add(e.getAsString()));
        return map("state1", states[0], "state2", states[1], "state3", states[2], "nick_name", me.nick(), "phone", me.phone,
                "headimgurl", me.avatar, "balance", money(me.total("balance")), "income", money(me.total("income")),
                "points", me.total("points").toPlainString(), "service_telephone", st.value("service_telephone"),
                "consumption", money(me.total("consume").negate()), "trade_fee", st.value("trade_fee"),
                "level_name", st.levelName(me), "area_agent", areaName(me), "withdraw_desc", withdrawDesc,
                "act_val", money(activityValue(me)));
    }

    /** The line of one book, newest first; onlyOut keeps the amounts taken out. */
    private List<Line> lines(Member me, String book, boolean onlyOut) {
        return newest(me.lines, l -> l.book.equals(book) && (!onlyOut || l.amount.signum() < 0));
    }

    // ---------------------------------------------------------------- addresses and bank cards

    private Map<String, Object> address(Member me, Map<String, Object> stored) {
        Map<String, Object> a = new LinkedHashMap<>(stored);
        a.put("is_default", stored.get("id").equals(me.defaultAddressId) ? "1" : "0");
        return a;
    }

    /** A card as the list shows it: card_number is its last four digits, as the app takes it. */
    private static Map<String, Object> card(Map<String, Object> stored) {
        Map<String, Object> c = new LinkedHashMap<>(stored);
        String number = (String) stored.get("card_number");
        c.put("card_number", number.substring(number.length() - 4));
        return c;
    }

    /** The entry of the member's addresses or cards with that id; refused with missing otherwise. */
    private static Map<String, Object> byId(List<Map<String, Object>> items, String id, String missing) {
        for (Map<String, Object> item : items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        throw refuse(missing);
    }

    private Map<String, Object> addAddress(Req r, Member me) {
        String name = r.need("true_name", "请填写收货人姓名");
        String phone = r.need("phone", "请填写收货人手机号");
        r.need("prov_id", "请选择所在地区");
        String detail = r.need("address", "请填写详细地址");
        StringBuilder areaNames = new StringBuilder();
        for (String key : new String[]{"prov_id", "city_id", "coun_id", "town_id"}) {
            String id = blank(r.s(key));
            if (id != null && !st.areas.containsKey(id)) {
                throw refuse("所在地区不存在");
            }
            areaNames.append(id == null ? "" : st.areas.get(id).get("name"));
        }
        String editId = blank(r.s("address_id"));
        Map<String, Object> a = editId != null ? byId(me.addresses, editId, "地址不存在") : map("id", st.nextId());
        if (editId == null) {
            me.addresses.add(a);
        }
        for (String key : new String[]{"prov_id", "city_id", "coun_id", "town_id"}) {
            a.put(key, blank(r.s(key)) == null ? "" : r.s(key).trim());
        }
        a.put("true_name", name);
        a.put("phone", phone);
        a.put("address", detail);
        a.put("addr_info", blank(r.s("addr_info")) == null ? areaNames.toString() : r.s("addr_info").trim());
        if (me.defaultAddressId == null) {
            me.defaultAddressId = (String) a.get("id");
        }
        return result(editId == null ? "添加成功" : "修改成功", null);
    }

    private Map<String, Object> addCard(Req r, Member me) {
        String holder = r.need("account_name", "请填写银行卡持卡人姓名");
        String number = r.need("card_number", "请填写银行卡号").replace(" ", "");
        String bank = r.need("bank_name", "请填写银行");
        String branch = r.need("branch_name", "请填写银行分行");
        if (!number.matches("\\d{6,30}")) {
            throw refuse("银行卡号格式不正确");
        }
        String editId = blank(r.s("address_id"));
        for (Map<String, Object> c : me.cards) {
            if (c.get("card_number").equals(number) && !c.get("id").equals(editId)) {
                throw refuse("该银行卡已添加");
            }
        }
        Map<String, Object> c = editId != null ? byId(me.cards, editId, "银行卡不存在") : map("id", st.nextId());
        if (editId == null) {
            me.cards.add(c);
        }
        c.put("bank_name", bank);
        c.put("branch_name", branch);
        c.put("card_number", number);
        c.put("account_name", holder);
        return result(editId == null ? "添加成功" : "修改成功", null);
    }

    private Map<String, Object> withdraw(Req r, Member me) {
        BigDecimal num;
        try {
            num = new BigDecimal(r.need("num", "请输入金额"));
        } catch (NumberFormatException e) {
            throw refuse("请输入正确的金额");
        }
        if (num.signum() <= 0) {
            throw refuse("请输入正确的金额");
        }
        String account = r.need("card_number", "请输入支付宝账号");
        String holder = r.need("account_name", "请输入支付宝真实姓名");
        st.checkPayPwd(me, r.s("pay_pwd"));
        if (me.total("balance").compareTo(num) < 0) {
            throw refuse("余额不足");
        }
        st.credit(me, "balance", num.negate(), "提现申请");
        Object bank = "支付宝", branch = "";
        for (Map<String, Object> c : me.cards) {
            if (c.get("card_number").equals(account)) {
                bank = c.get("bank_name");
                branch = c.get("branch_name");
            }
        }
        me.withdrawals.add(map("add_time", Store.time(Store.now()), "amount", money(num), "bank_name", bank,
                "card_number", account, "account_name", holder, "state", "2", "branch_name", branch));
        return result("提现申请已提交，请等待审核", null);
    }

    // ---------------------------------------------------------------- logs, invites, rebates, gifts

    private Map<String, Object> commissions(Req r, Member me) {
        String book = "income".equals(r.s("lg_type")) ? "income" : "consume";
        long now = Store.now();
        String today = Store.time(now).substring(0, 10), yesterday = Store.time(now - 86400).substring(0, 10);
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Line l : lines(me, book, false)) {
            String day = Store.time(l.time).substring(0, 10);
            sums[0] = day.equals(today) ? sums[0].add(l.amount.abs()) : sums[0];
            sums[1] = day.equals(yesterday) ? sums[1].add(l.amount.abs()) : sums[1];
            sums[2] = day.startsWith(today.substring(0, 7)) ? sums[2].add(l.amount.abs()) : sums[2];
        }
        return result("获取成功", map("today", money(sums[0]), "yestoday", money(sums[1]), "month", money(sums[2]),
                "list", page(json(lines(me, book, false), Line::json), r)));
    }

    private BigDecimal activityValue(Member me) {
        BigDecimal total = BigDecimal.ZERO;
        for (Bid b : st.bids) {
            total = b.member == me ? total.add(b.markup) : total;
        }
        return total;
    }

    /** The member's bids by day, each day's activity value being the sum of its markups. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> activity(Member me) {
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Bid b : newest(st.bids, b -> b.member == me)) {
            Map<String, Object> day = days.computeIfAbsent(Store.time(b.time).substring(0, 10),
                    k -> map("day", k, "total", BigDecimal.ZERO, "list", new ArrayList<>()));
            day.put("total", ((BigDecimal) day.get("total")).add(b.markup));
            ((List<Object>) day.get("list")).add(map("bidding_sn", b.sn, "markup_price", money(b.markup), "add_time", Store.time(b.time)));
        }
        days.values().forEach(d -> d.put("total", money((BigDecimal) d.get("total"))));
        return rows(new ArrayList<>(days.values()));
    }

    private Map<String, Object> bindInvite(Req r, Member me) {
        Member inviter = st.memberByInviteCode(r.need("invite_id", "请填写邀请信息"));
        if (inviter == null) {
            throw refuse("邀请码不存在");
        }
        if (me.inviterId != null) {
            throw refuse("您已绑定过邀请人");
        }
        if (inviter == me) {
            throw refuse("不能填写自己的邀请码");
        }
        if (me.id.equals(inviter.inviterId)) {
            throw refuse("不能绑定您邀请的用户");
        }
        me.inviterId = inviter.id;
        me.inviteTime = Store.now();
        return result("绑定成功", null);
    }

    /** cats "0": members the member invited; "1": the members they invited in turn. */
    private Map<String, Object> invites(Req r, Member me) {
        boolean direct = !"1".equals(r.s("cats"));
        List<Member> found = new ArrayList<>();
        for (Member m : st.members.values()) {
            Member parent = m.inviterId == null ? null : st.members.get(m.inviterId);
            if (parent != null && (direct ? parent == me : me.id.equals(parent.inviterId))) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((Member m) -> m.inviteTime).reversed());
        return rows(page(json(found, m -> map("headimgurl", m.avatar, "nick_name", m.nick(),
                "add_time", Store.time(m.inviteTime), "level", direct ? "1" : "2", "level_name", st.levelName(m))), r));
    }

    /** The province of the member's default address, else the data file's default area. */
    private String areaName(Member m) {
        Map<String, Object> a = st.defaultAddress(m);
        Map<String, Object> province = a == null ? null : st.areas.get(a.get("prov_id"));
        return province == null ? st.value("bonus_area_default") : (String) province.get("name");
    }

    /** The member's auction rebates (list: all, list2: today's) and the members of their area. */
    private Map<String, Object> globalBonus(Member me) {
        String area = areaName(me);
        boolean everywhere = area.equals(st.value("bonus_area_default"));
        int users = 0;
        for (Member m : st.members.values()) {
            users += everywhere || area.equals(areaName(m)) ? 1 : 0;
        }
        String today = Store.time(Store.now()).substring(0, 10);
        List<Line> all = lines(me, "bonus", false);
        return result("获取成功", map("list", json(all, Line::json),
                "list2", json(all.stream().filter(l -> Store.time(l.time).startsWith(today)).collect(Collectors.toList()), Line::json),
                "total_amount", money(me.total("bonus")), "total_user", String.valueOf(users), "area_name", area));
    }

    /** Consumption not yet used for gift packs. */
    private BigDecimal giftable(Member me) {
        return me.total("consume").negate().subtract(me.total("gift"));
    }

    private Map<String, Object> exchangeGift(Member me) {
        JsonObject gift = st.data.getAsJsonObject("gift");
        BigDecimal need = new BigDecimal(Store.text(gift, "need"));
        if (giftable(me).compareTo(need) < 0) {
            throw refuse("可用消费金额不足" + money(need) + "，暂不能兑换");
        }
        st.credit(me, "gift", need, "兑换" + Store.text(gift, "title"));
        me.giftPacks.add(map("title", Store.text(gift, "title"), "total_amount", money(new BigDecimal(Store.text(gift, "value"))),
                "add_time", Store.time(Store.now()), "give_amount", money(BigDecimal.ZERO)));
        return result("兑换成功", null);
    }
}
