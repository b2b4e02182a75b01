/*
 * Checks OrderListActivity's six tabs, paying an unpaid order by balance, cancelling after a
 * CommitDialog, and OrderDetailsActivity with its OrderDetailsShipActivity. It also checks that
 * Alipay and WeChat payments leave the order unpaid. Orders are made with the Shop helpers
 * wonOrder, pay and cancelOrder plus backend().ship, and compared with the server record read by
 * order(m, id). The server state codes seen here are 0 while unpaid, 1 after paying and 4 after
 * cancelling. closeOpened runs after every test.
 */
package com.obtelin.software.ui.activity.order;

import static com.obtelin.software.ui.activity.order.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.PayTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** My orders: the six tabs, paying, cancelling, the details and the tracking screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @After
    public void closeLists() {
        closeOpened();
    }

    /**
     * The unchecked cast lets each caller take the details screen as whatever Activity type it
     * assigns. The wait ends once state_tv shows any text, i.e. the order has been displayed.
     */
    private static <T extends Activity> T openDetails(Intent intent) {
        @SuppressWarnings("unchecked")
        T details = (T) Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> !text(details, R.id.state_tv).isEmpty());
        return details;
    }

    private static int state(Member m, String order) {
        return order(m, order).get("state").getAsInt();
    }

    @Test
    public void theSixTabsListTheOrdersByState() {
        // Four orders: one left unpaid, one paid, one paid and shipped, and one cancelled. That
        // gives one row each in tabs 1, 2, 3 and 5, and none in tab 4.
        Member m = member();
        wonOrder(m);
        String paid = wonOrder(m);
        pay(m, paid);
        String shipped = wonOrder(m);
        pay(m, shipped);
        AppTestSupport.backend().ship(shipped, "顺丰速运", "SF1001", "运输中", "快件已揽收");
        String cancelled = wonOrder(m);
        call(m, "order", "cancelOrder", "order_id", cancelled);

        ListView rows = open(OrderListActivity.class, 0);
        ViewGroup tabs = ((Activity) rows.getContext()).findViewById(R.id.segment_tab_layout);
        assertEquals(6, tabs.getChildCount());
        assertEquals(4, count(rows));
        // Row 0 of the all tab is the cancelled order, the last one made.
        assertEquals("订单号：" + order(m, cancelled).get("order_sn").getAsString(), text(row(rows, 0), R.id.order_sn));
        assertEquals("紫砂茶具套装", text(row(rows, 0), R.id.title_tv));
        assertTrue(text(row(rows, 0), R.id.price_tv).startsWith("¥200"));
        String[] states = {null, "待付款", "待发货", "待收货", null, "已取消"};
        for (int i = 1; i < 6; i++) {
            tab(rows, i);
            // A null entry marks tab 4, which must be empty here. Every other tab holds exactly
            // one row.
            assertEquals(states[i] == null ? 0 : 1, count(rows));
            if (states[i] != null) {
                assertEquals(states[i], text(row(rows, 0), R.id.state_tv));
                // Only the 待付款 row shows a bottom bar.
                assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(rows, 0).findViewById(R.id.bottom_ll).getVisibility());
            }
        }
        // opened on a tab, as after a failed payment, with the unpaid order's pay countdown
        ListView unpaid = open(OrderListActivity.class, 1);
        assertEquals(1, count(unpaid));
        // The pattern accepts 00:29:xx or 00:30:xx, since the order was won moments before and the
        // countdown may have crossed a minute.
        assertTrue(text(row(unpaid, 0), R.id.pay_time_tv).matches("付款 00:(29|30):\\d\\d"));
    }

    /** Drawing a row again takes no second off its pay countdown. */
    @Test
    public void redrawingLeavesThePayCountdown() {
        wonOrder(member());
        ListView rows = open(OrderListActivity.class, 1);
        String shown = text(row(rows, 0), R.id.pay_time_tv);
        // row() redraws the row. The countdown text read after the redraw must equal the one read
        // before it.
        row(rows, 0);
        assertEquals(shown, text(row(rows, 0), R.id.pay_time_tv));
    }

    @Test
    public void anUnpaidOrderIsPaidByBalanceWithThePayPassword() {
        Member m = member();
        String order = wonOrder(m);
        ListView rows = open(OrderListActivity.class, 1);
        payWith((FragmentActivity) rows.getContext(), row(rows, 0).findViewById(R.id.pay_time_tv), R.id.payType01);
        // The list's password dialog shows the amount as 200.0, while the details screen shows
        // 200.00.
        assertEquals("200.0", text(typePassword(PAY_PWD), R.id.titles_tv));
        waitForToast("支付成功");
        // Paying empties the unpaid tab, and the server state becomes 1.
        AppTestSupport.waitFor(() -> count(rows) == 0);
        assertEquals(1, state(m, order));
    }

    @Test
    public void cancellingAsksFirst() {
        Member m = member();
        String order = wonOrder(m);
        ListView rows = open(OrderListActivity.class, 0);
        row(rows, 0).findViewById(R.id.cancelView).performClick();
        CommitDialog ask = dialog(CommitDialog.class);
        assertEquals("取消订单保证金不予退还,是否同意退款", text(ask, R.id.context_tv));
        // Declining must leave the order on the server at state 0. Accepting must mark the row 已取消
        // and set the state to 4.
        ask.findViewById(R.id.dialog_btn_negative).performClick();
        AppTestSupport.settle();
        assertEquals(0, state(m, order));
        row(rows, 0).findViewById(R.id.cancelView).performClick();
        dialog(CommitDialog.class).findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.waitFor(() -> text(row(rows, 0), R.id.state_tv).equals("已取消"));
        assertEquals(4, state(m, order));
    }

    @Test
    public void theDetailsShowTheOrderAndItsShippingWhoseScreenListsTheTracking() {
        Member m = member();
        String order = wonOrder(m);
        pay(m, order);
        // Two tracking lines, passed newest first: the tracking screen lists 快件已到达 above 快件已揽收.
        AppTestSupport.backend().ship(order, "顺丰速运", "SF2002", "运输中", "快件已到达【广州天河】", "快件已揽收");
        JsonObject server = order(m, order);
        ListView rows = open(OrderListActivity.class, 0);
        row(rows, 0).performClick();
        OrderDetailsActivity details = openDetails(shadowOf((Activity) rows.getContext()).getNextStartedActivity());
        assertEquals("待收货", text(details, R.id.state_tv));
        assertEquals("紫砂茶具套装", text(details, R.id.title_tv));
        assertEquals("200.00", text(details, R.id.price_tv));
        // A balance-paid order shows 积分支付 as its payment kind.
        assertEquals("积分支付", text(details, R.id.o_item_01));
        // o_item_02 to o_item_06 must show order_sn, trade_no, add_time, pay_time and
        // shipping_time from the server record, as given and in that order.
        String[] numbers = {"order_sn", "trade_no", "add_time", "pay_time", "shipping_time"};
        int[] views = {R.id.o_item_02, R.id.o_item_03, R.id.o_item_04, R.id.o_item_05, R.id.o_item_06};
        for (int i = 0; i < views.length; i++) {
            assertEquals(server.get(numbers[i]).getAsString(), text(details, views[i]));
        }
        assertEquals("物流单号 SF2002", text(details, R.id.ship_no));
        assertEquals("快件已到达【广州天河】", text(details, R.id.ship_context));
        assertEquals("王五", text(details, R.id.ship_name));
        assertEquals("广东省 广州市 天河区王五路100号2单元", text(details, R.id.ship_address));
        // A shipped order offers no bottom bar on the details screen.
        assertEquals(View.GONE, details.findViewById(R.id.bottom_ll).getVisibility());

        details.findViewById(R.id.shipping_info_ll).performClick();
        Activity tracking = Robolectric.buildActivity(OrderDetailsShipActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("物流单号 SF2002", text(tracking, R.id.ship_no));
        ViewGroup entries = tracking.findViewById(R.id.shipping_info_ll);
        assertEquals(2, entries.getChildCount());
        assertEquals("运输中", text(entries.getChildAt(0), R.id.ship_state));
        assertEquals("快件已到达【广州天河】", text(entries.getChildAt(0), R.id.ship_context));
        assertEquals("快件已揽收", text(entries.getChildAt(1), R.id.ship_context));
        // Only the first tracking line shows a state, and later lines hide theirs.
        assertEquals(View.GONE, entries.getChildAt(1).findViewById(R.id.ship_state).getVisibility());
        // each line's time as sent (yyyy-MM-dd HH:mm:ss), shown as MM-dd and HH:mm
        for (int i = 0; i < 2; i++) {
            String time = server.getAsJsonArray("shipping_info").get(i).getAsJsonObject().get("ftime").getAsString();
            View entry = entries.getChildAt(i);
            // For yyyy-MM-dd HH:mm:ss, characters 5 to 15 are MM-dd HH:mm, which must equal the
            // two time views joined by a space.
            assertEquals(time.substring(5, 16), text(entry, R.id.time_tv01) + " " + text(entry, R.id.time_tv02));
        }
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() {
        Member m = member();
        String order = wonOrder(m);
        // The details screen is opened directly with the order id under STRING_EXTRA. An unpaid
        // order shows its bottom bar there.
        OrderDetailsActivity details = openDetails(new Intent().putExtra("STRING_EXTRA", order));
        assertEquals(View.VISIBLE, details.findViewById(R.id.bottom_ll).getVisibility());
        payWith(details, details.findViewById(R.id.pay_time_tv), R.id.payType03);
        waitForToast("支付取消");
        // The cancelled Alipay payment closes the details screen. The WeChat try below then starts
        // from the unpaid tab.
        assertTrue(details.isFinishing());

        ListView rows = open(OrderListActivity.class, 1);
        payWith((FragmentActivity) rows.getContext(), row(rows, 0).findViewById(R.id.pay_time_tv), R.id.payType02);
        waitForToast("未安装微信或微信版本过低");
        assertTrue(((Activity) rows.getContext()).isFinishing());
        // Neither attempt moved the order off state 0.
        assertEquals(0, state(m, order));
    }

    @Test
    public void aFailedPaymentOfTheMapAndSnKindOpensThatOrdersDetails() {
        Member m = member();
        String order = wonOrder(m);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is the caller. PayTools gets an empty map and the order id, and doAlipay
        // is called with order and yimi_PRODUCT.
        new PayTools(from, new HashMap<>(), order).doAlipay("order", "yimi_PRODUCT");
        waitForToast("支付取消");
        assertTrue(from.isFinishing());
        // After the cancelled payment finishes the caller, the screen it started must be that
        // order's details, still 待付款.
        assertEquals("待付款", text(openDetails(shadowOf(from).getNextStartedActivity()), R.id.state_tv));
    }
}
