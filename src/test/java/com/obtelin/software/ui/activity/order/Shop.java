package com.obtelin.software.ui.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Shop set-up over the server's own calls, and reading the order and address screens. */
public final class Shop {
    public static final String PAY_PWD = "135790";

    private Shop() {
    }

    /** A logged-in member with the pay password set. */
    public static Member member() {
        Member m = AppTestSupport.newMember();
        AppTestSupport.setPayPassword(m, PAY_PWD);
        return m;
    }

    public static JsonObject call(Member m, String control, String action, Object... keyValues) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", m.id);
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        JsonObject answer = AppTestSupport.shop(control, action, p);
        if (answer.get("code").getAsInt() != 200) {
            throw new IllegalStateException(action + " refused: " + answer);
        }
        return answer;
    }

    /** Adds an address in Guangzhou Tianhe; answers its id. */
    public static String address(Member m, String name) {
        call(m, "address", "addAddress", "true_name", name, "phone", "13800000000", "prov_id", "440000",
                "city_id", "440100", "coun_id", "440106", "address", name + "路100号2单元", "addr_info", "广东省 广州市 天河区");
        JsonArray list = call(m, "address", "getAddressList").getAsJsonArray("object");
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** The member's deposit on the goods, paid by balance (to the default address, made if none). */
    public static void deposit(Member m, String goods) {
        JsonObject current = call(m, "address", "getDefaultAddress");
        String address = !current.has("result") || current.get("result").isJsonNull() ? address(m, "王五")
                : current.getAsJsonObject("result").get("id").getAsString();
        String bond = call(m, "order", "bornBondOrder", "goods_id", goods, "address_id", address)
                .getAsJsonObject("result").get("bond_id").getAsString();
        call(m, "order", "bondToPay", "bond_id", bond, "pay_type", "balance", "pay_pwd", MD5.encode(PAY_PWD));
    }

    /** A bid; answers the order id, "0" unless the bid won. */
    public static String bid(Member m, String goods) {
        return call(m, "order", "bornBiddingOrder", "goods_id", goods).getAsJsonObject("result").get("order_id").getAsString();
    }

    /** The member wins a new one-bid auction (the tea set listed again): the unpaid order's id. */
    public static String wonOrder(Member m) {
        String goods = AppTestSupport.backend().relist("3");
        deposit(m, goods);
        return bid(m, goods);
    }

    public static void pay(Member m, String orderId) {
        call(m, "order", "orderToPay", "order_id", orderId, "pay_type", "balance", "pay_pwd", MD5.encode(PAY_PWD));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list inside a PullToRefreshListView. */
    public static ListView list(Activity a, int id) {
        ViewGroup ptr = a.findViewById(id);
        for (int i = 0; i < ptr.getChildCount(); i++) {
            if (ptr.getChildAt(i) instanceof ListView) {
                return (ListView) ptr.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** Row i as the list shows it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    public static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The last shown dialog of that class. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " showing");
        }
        return found;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says that text. */
    public static void waitForToast(String text) {
        try {
            AppTestSupport.waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + toast());
        }
    }
}
