package com.obtelin.software.support;

import com.google.gson.JsonObject;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.support.AppTestSupport.Member;

import java.util.HashMap;
import java.util.Map;

/**
 * Shop records made through the shop server's own calls, as the app's screens would make them:
 * an auction played out between a member and the member they invited, and withdrawals.
 */
public final class ShopRecords {

    public static final String PAY_PWD = "123456";

    /** The inviter: outbid, so their 5 bids win lottery rebates (10.00 each); earns the commission. */
    public final Member inviter;
    /** Invited by the inviter: wins the phone at 200.00 with the 10th bid and pays it by balance. */
    public final Member winner;

    private ShopRecords(Member inviter, Member winner) {
        this.inviter = inviter;
        this.winner = winner;
    }

    /** Goods 1 (the black phone) listed again: both pay its deposit and bid in turn until the winner's bid ends it. */
    public static ShopRecords auction() {
        String goods = AppTestSupport.backend().relist("1");
        Member inviter = AppTestSupport.newMember();
        Member winner = AppTestSupport.newMember(inviteCode(inviter));
        String bidder = inviter.id;
        for (Member m : new Member[]{inviter, winner}) {
            AppTestSupport.setPayPassword(m, PAY_PWD);
            ok(m, "address", "addAddress", "true_name", "张三", "phone", m.phone, "prov_id", "110000", "address", "1号");
            String address = ok(m, "address", "getAddressList").getAsJsonArray("object").get(0).getAsJsonObject().get("id").getAsString();
            String bond = ok(m, "order", "bornBondOrder", "goods_id", goods, "address_id", address).getAsJsonObject("result").get("bond_id").getAsString();
            ok(m, "order", "bondToPay", "bond_id", bond, "pay_type", "balance", "pay_pwd", MD5.encode(PAY_PWD));
        }
        String order = "0";
        while (order.equals("0")) {
            Member m = bidder.equals(inviter.id) ? inviter : winner;
            order = ok(m, "order", "bornBiddingOrder", "goods_id", goods).getAsJsonObject("result").get("order_id").getAsString();
            bidder = bidder.equals(inviter.id) ? winner.id : inviter.id;
        }
        ok(winner, "order", "orderToPay", "order_id", order, "pay_type", "balance", "pay_pwd", MD5.encode(PAY_PWD));
        return new ShopRecords(inviter, winner);
    }

    /** Withdrawals of 1.00 each to an Alipay account; the member's pay password must be PAY_PWD. */
    public static void withdraw(Member m, int times) {
        for (int i = 0; i < times; i++) {
            ok(m, "user", "withdraw", "num", "1", "card_number", "alipay" + i, "account_name", "张三", "pay_pwd", MD5.encode(PAY_PWD));
        }
    }

    public static String inviteCode(Member m) {
        return AppTestSupport.call("GET", "cltc-member/front/userInfo?id=" + m.id, null)
                .getAsJsonObject("object").get("inviteCode").getAsString();
    }

    /** A signed shop call for the member that must answer code 200. */
    public static JsonObject ok(Member m, String control, String action, String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", m.id);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonObject answer = AppTestSupport.shop(control, action, params);
        if (answer.get("code").getAsInt() != 200) {
            throw new IllegalStateException(control + "/" + action + " refused: " + answer);
        }
        return answer;
    }
}
