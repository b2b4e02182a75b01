package com.obtelin.software.ui.activity.order;

import static com.obtelin.software.ui.activity.order.Shop.count;
import static com.obtelin.software.ui.activity.order.Shop.dialog;
import static com.obtelin.software.ui.activity.order.Shop.list;
import static com.obtelin.software.ui.activity.order.Shop.row;
import static com.obtelin.software.ui.activity.order.Shop.text;
import static com.obtelin.software.ui.activity.order.Shop.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.PayTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** My orders: the six tabs, paying, cancelling, the details and the tracking screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private static OrderListActivity openList(int tab) {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("TYPE", tab)).setup().get();
        AppTestSupport.settle();
        return screen;
    }

    private static void tab(Activity screen, int i) {
        ((ViewGroup) screen.findViewById(R.id.segment_tab_layout)).getChildAt(i).performClick();
        AppTestSupport.settle();
    }

    private static JsonObject serverOrder(Member m, String id) {
        return Shop.call(m, "order", "getOrderDetail", "order_id", id).getAsJsonObject("result");
    }

    /** Opens the pay sheet from the view and taps the row once it shows. */
    private static void payWith(FragmentActivity screen, View pay, int rowId) {
        pay.performClick();
        AppTestSupport.waitFor(() -> {
            DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
            return sheet != null && sheet.getView() != null && sheet.getView().findViewById(rowId).getVisibility() == View.VISIBLE;
        });
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog"))
                .getView().findViewById(rowId).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void theSixTabsListTheOrdersByState() {
        Member m = Shop.member();
        String unpaid = Shop.wonOrder(m);
        String paid = Shop.wonOrder(m);
        Shop.pay(m, paid);
        String shipped = Shop.wonOrder(m);
        Shop.pay(m, shipped);
        AppTestSupport.backend().ship(shipped, "顺丰速运", "SF1001", "运输中", "快件已揽收");
        String cancelled = Shop.wonOrder(m);
        Shop.call(m, "order", "cancelOrder", "order_id", cancelled);

        OrderListActivity screen = openList(0);
        ViewGroup tabs = screen.findViewById(R.id.segment_tab_layout);
        assertEquals(6, tabs.getChildCount());
        assertEquals("待付款", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        ListView rows = list(screen, R.id.base_listview);
        assertEquals(4, count(rows));
        assertEquals("订单号：" + serverOrder(m, cancelled).get("order_sn").getAsString(), text(row(rows, 0), R.id.order_sn));
        assertEquals("紫砂茶具套装", text(row(rows, 0), R.id.title_tv));
        assertTrue(text(row(rows, 0), R.id.price_tv).startsWith("¥200"));

        String[] states = {null, "待付款", "待发货", "待收货", null, "已取消"};
        for (int i = 1; i < 6; i++) {
            tab(screen, i);
            if (states[i] == null) {
                assertEquals(0, count(rows));
                assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
            } else {
                assertEquals(1, count(rows));
                assertEquals(states[i], text(row(rows, 0), R.id.state_tv));
                assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(rows, 0).findViewById(R.id.bottom_ll).getVisibility());
            }
        }
        // opened on a tab (as after a failed payment), with the unpaid order's pay countdown
        ListView unpaidTab = list(openList(1), R.id.base_listview);
        assertEquals(1, count(unpaidTab));
        assertTrue(text(row(unpaidTab, 0), R.id.pay_time_tv).matches("付款 00:(29|30):\\d\\d"));
    }

    @Test
    public void anUnpaidOrderIsPaidByBalanceWithThePayPassword() {
        Member m = Shop.member();
        String order = Shop.wonOrder(m);
        OrderListActivity screen = openList(1);
        ListView rows = list(screen, R.id.base_listview);
        assertEquals(1, count(rows));
        payWith(screen, row(rows, 0).findViewById(R.id.pay_time_tv), R.id.payType01);
        PayOrderPasswordDialog password = dialog(PayOrderPasswordDialog.class);
        assertEquals("200.0", text(password.getWindow().getDecorView(), R.id.titles_tv));
        ((EditText) password.findViewById(R.id.password_code_view)).setText(Shop.PAY_PWD);
        waitForToast("支付成功");
        AppTestSupport.waitFor(() -> count(rows) == 0);
        assertEquals(1, serverOrder(m, order).get("state").getAsInt());
    }

    @Test
    public void cancellingAsksFirst() {
        Member m = Shop.member();
        String order = Shop.wonOrder(m);
        OrderListActivity screen = openList(0);
        ListView rows = list(screen, R.id.base_listview);
        row(rows, 0).findViewById(R.id.cancelView).performClick();
        CommitDialog ask = dialog(CommitDialog.class);
        assertEquals("取消订单保证金不予退还,是否同意退款", text(ask.getWindow().getDecorView(), R.id.context_tv));
        ask.findViewById(R.id.dialog_btn_negative).performClick();
        AppTestSupport.settle();
        assertEquals(0, serverOrder(m, order).get("state").getAsInt());
        row(rows, 0).findViewById(R.id.cancelView).performClick();
        dialog(CommitDialog.class).findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.waitFor(() -> text(row(rows, 0), R.id.state_tv).equals("已取消"));
        assertEquals(4, serverOrder(m, order).get("state").getAsInt());
    }

    @Test
    public void theDetailsShowTheOrderAndItsShippingWhoseScreenListsTheTracking() {
        Member m = Shop.member();
        String order = Shop.wonOrder(m);
        Shop.pay(m, order);
        AppTestSupport.backend().ship(order, "顺丰速运", "SF2002", "运输中", "快件已到达【广州天河】", "快件已揽收");
        JsonObject server = serverOrder(m, order);

        OrderListActivity screen = openList(0);
        row(list(screen, R.id.base_listview), 0).performClick();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> text(details, R.id.state_tv).equals("待收货"));
        assertEquals("紫砂茶具套装", text(details, R.id.title_tv));
        assertEquals("200.00", text(details, R.id.price_tv));
        assertEquals("积分支付", text(details, R.id.o_item_01));
        assertEquals(server.get("order_sn").getAsString(), text(details, R.id.o_item_02));
        assertEquals(server.get("trade_no").getAsString(), text(details, R.id.o_item_03));
        assertEquals(server.get("add_time").getAsString(), text(details, R.id.o_item_04));
        assertEquals(server.get("pay_time").getAsString(), text(details, R.id.o_item_05));
        assertEquals(server.get("shipping_time").getAsString(), text(details, R.id.o_item_06));
        assertEquals("物流单号 SF2002", text(details, R.id.ship_no));
        assertEquals("快件已到达【广州天河】", text(details, R.id.ship_context));
        assertEquals("王五", text(details, R.id.ship_name));
        assertEquals("广东省 广州市 天河区王五路100号2单元", text(details, R.id.ship_address));
        assertEquals(View.GONE, details.findViewById(R.id.bottom_ll).getVisibility());

        details.findViewById(R.id.shipping_info_ll).performClick();
        OrderDetailsShipActivity tracking = Robolectric.buildActivity(OrderDetailsShipActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("物流单号 SF2002", text(tracking, R.id.ship_no));
        ViewGroup entries = tracking.findViewById(R.id.shipping_info_ll);
        assertEquals(2, entries.getChildCount());
        assertEquals("运输中", text(entries.getChildAt(0), R.id.ship_state));
        assertEquals("快件已到达【广州天河】", text(entries.getChildAt(0), R.id.ship_context));
        assertEquals("快件已揽收", text(entries.getChildAt(1), R.id.ship_context));
        assertEquals(View.GONE, entries.getChildAt(1).findViewById(R.id.ship_state).getVisibility());
        assertEquals(View.GONE, entries.getChildAt(1).findViewById(R.id.borde_tv02).getVisibility());
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() {
        Member m = Shop.member();
        String order = Shop.wonOrder(m);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", order)).setup().get();
        AppTestSupport.waitFor(() -> text(details, R.id.state_tv).equals("待付款"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.bottom_ll).getVisibility());
        payWith(details, details.findViewById(R.id.pay_time_tv), R.id.payType03);
        waitForToast("支付取消");
        assertTrue(details.isFinishing());

        OrderListActivity screen = openList(1);
        payWith(screen, row(list(screen, R.id.base_listview), 0).findViewById(R.id.pay_time_tv), R.id.payType02);
        waitForToast("未安装微信或微信版本过低");
        assertTrue(screen.isFinishing());
        assertEquals(0, serverOrder(m, order).get("state").getAsInt());
    }

    @Test
    public void aFailedPaymentOfTheMapAndSnKindOpensThatOrdersDetails() {
        Member m = Shop.member();
        String order = Shop.wonOrder(m);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new PayTools(from, new HashMap<>(), order).doAlipay("order", "yimi_PRODUCT");
        waitForToast("支付取消");
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> text(details, R.id.state_tv).equals("待付款"));
        assertTrue(from.isFinishing());
    }
}
