package com.obtelin.software.ui.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        String address = !current.has("result") ? address(m, "王五") : current.getAsJsonObject("result").get("id").getAsString();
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

    public static JsonObject order(Member m, String id) {
        return call(m, "order", "getOrderDetail", "order_id", id).getAsJsonObject("result");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The list screens opened so far, destroyed by {@link #closeOpened()}: each order list keeps a one-second timer. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The list screen opened on a tab, its rows loaded. */
    public static ListView open(Class<? extends Activity> screen, int tab) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra("TYPE", tab)).setup();
        opened.add(controller);
        Activity a = controller.get();
        AppTestSupport.settle();
        return list(a, R.id.base_listview);
    }

    public static void closeOpened() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    public static void tab(ListView rows, int i) {
        ((ViewGroup) ((Activity) rows.getContext()).findViewById(R.id.segment_tab_layout)).getChildAt(i).performClick();
        AppTestSupport.settle();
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
        return list.getAdapter().getCount();
    }

    /** The showing dialog of that class. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** Opens the pay sheet from the view and taps the row once it shows; answers the sheet's view. */
    public static View payWith(FragmentActivity screen, View pay, int rowId) {
        pay.performClick();
        AppTestSupport.waitFor(() -> {
            DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
            return sheet != null && sheet.getView() != null && sheet.getView().findViewById(rowId).getVisibility() == View.VISIBLE;
        });
        View sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog")).getView();
        sheet.findViewById(rowId).performClick();
        AppTestSupport.settle();
        return sheet;
    }

    /** Types the pay password into the password dialog. */
    public static PayOrderPasswordDialog typePassword(String pwd) {
        PayOrderPasswordDialog password = dialog(PayOrderPasswordDialog.class);
        ((EditText) password.findViewById(R.id.password_code_view)).setText(pwd);
        return password;
    }

    public static void waitForToast(String text) {
        try {
            AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
