/*
 * Exercises BaoZhengOrderListActivity for bond orders and JingJiaOrderListActivity for bid orders.
 * Setup uses the Shop helpers and AppTestSupport.backend().relist; then a list is opened on a tab
 * and tabs 1 to 3 are each checked for exactly one order. The refund flow goes through
 * confirmRefund, which taps the row's exit button and accepts the CommitDialog. Outcomes are
 * checked both by toast and by the bond state read back from getBondList on the server.
 */
package com.obtelin.software.ui.activity.order;

import static com.obtelin.software.ui.activity.order.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.product.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bond orders (deposits) and bid orders, each in four tabs. */
@RunWith(RobolectricTestRunner.class)
public class BondAndBidOrderTest {

    /**
     * Reads the state of the i-th bond in getBondList's object array. These tests expect 1 while
     * the bond is paid and 2 once a refund has been requested.
     */
    private static int bondState(Member m, int i) {
        return call(m, "order", "getBondList").getAsJsonArray("object").get(i).getAsJsonObject().get("state").getAsInt();
    }

    private static void confirmRefund(ListView rows) {
        View exit = row(rows, 0).findViewById(R.id.exitOrder);
        // The exit button must be visible before it is clicked, so a row whose bar hides it fails
        // here rather than silently doing nothing.
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        CommitDialog ask = dialog(CommitDialog.class);
        // The confirm dialog's text must match before the positive button sends the request.
        assertEquals("确认申请退款", text(ask, R.id.context_tv));
        ask.findViewById(R.id.dialog_btn_positive).performClick();
    }

    @Test
    public void bondOrdersInFourTabsAndARefundRequestedAfterAsking() {
        // Setup leaves three bonds, one each for the 已支付, 退款中 and 已退款 tabs, as the loop below
        // checks. The bond cancelled through cancelBondOrders is the first one getBondList returns
        // at that moment.
        Member m = member();
        pay(m, wonOrder(m));
        deposit(m, AppTestSupport.backend().relist("3"));
        call(m, "order", "cancelBondOrders", "bond_id",
                call(m, "order", "getBondList").getAsJsonArray("object").get(0).getAsJsonObject().get("id").getAsString());
        deposit(m, AppTestSupport.backend().relist("3"));

        ListView rows = open(BaoZhengOrderListActivity.class, 0);
        assertEquals(3, count(rows));
        View paid = row(rows, 0);
        assertTrue(text(paid, R.id.order_sn).startsWith("订单号：BZ"));
        assertEquals("保证金：", text(paid, R.id.price_hint));
        assertTrue(text(paid, R.id.price_tv).startsWith("¥20"));
        // Index 0 is the all tab, already checked above. The null keeps the array indexes aligned
        // with tab positions.
        String[] states = {null, "已支付", "退款中", "已退款"};
        for (int i = 1; i < 4; i++) {
            tab(rows, i);
            assertEquals(1, count(rows));
            assertEquals(states[i], text(row(rows, 0), R.id.state_tv));
            // Only the paid tab's row shows its bottom bar, which holds the refund button.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(rows, 0).findViewById(R.id.bottom_ll).getVisibility());
        }

        tab(rows, 1);
        // the row's bar offers the refund only: no 取消订单 (the layout shared with the orders has one)
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.cancelView).getVisibility());
        confirmRefund(rows);
        waitForToast("退款申请已提交，竞拍结束后退还");
        // Once the refund is requested the paid tab empties, and the server's first bond moves to
        // state 2.
        AppTestSupport.waitFor(() -> count(rows) == 0);
        assertEquals(2, bondState(m, 0));
    }

    @Test
    public void aRefundIsRefusedWhileTheMemberLeadsTheBidding() {
        Member m = member();
        String goods = AppTestSupport.backend().relist("1");
        deposit(m, goods);
        // Bidding after paying the deposit makes this member the leader, which must block the
        // refund.
        bid(m, goods);
        ListView rows = open(BaoZhengOrderListActivity.class, 1);
        confirmRefund(rows);
        waitForToast("您当前出价领先，暂不能退还保证金");
        // The refused request changes nothing: the row still reads 已支付 and the server state stays
        // 1.
        assertEquals("已支付", text(row(rows, 0), R.id.state_tv));
        assertEquals(1, bondState(m, 0));
    }

    @Test
    public void bidOrdersInFourTabsOutbidLeadingAndWon() {
        // other bids after m on the first goods, leaving m outbid there. m bids alone on the
        // second goods and leads. wonOrder adds a won order, giving one row each for 出局, 领先 and
        // 竞价成功.
        Member other = member();
        Member m = member();
        String outbid = AppTestSupport.backend().relist("1");
        deposit(m, outbid);
        bid(m, outbid);
        deposit(other, outbid);
        bid(other, outbid);
        String leading = AppTestSupport.backend().relist("1");
        deposit(m, leading);
        bid(m, leading);
        wonOrder(m);

        ListView rows = open(JingJiaOrderListActivity.class, 0);
        assertEquals(3, count(rows));
        assertTrue(text(row(rows, 0), R.id.order_sn).startsWith("订单号：JJ"));
        assertEquals("竞价：", text(row(rows, 0), R.id.price_hint));
        String[] states = {null, "出局", "领先", "竞价成功"};
        // Index 0 is unused, as in states. Each resource is resolved through the context so it can
        // be compared with the view's actual text colour.
        int[] colours = {0, R.color.c_979797, R.color.c_E9381A, R.color.c_5AB95C};
        // Both open bids show ¥110 and the won order ¥200. startsWith leaves room for whatever
        // decimals follow.
        String[] prices = {null, "¥110", "¥110", "¥200"};
        for (int i = 1; i < 4; i++) {
            tab(rows, i);
            assertEquals(1, count(rows));
            TextView state = row(rows, 0).findViewById(R.id.state_tv);
            assertEquals(states[i], state.getText().toString());
            assertEquals(rows.getContext().getColor(colours[i]), state.getCurrentTextColor());
            assertTrue(text(row(rows, 0), R.id.price_tv).startsWith(prices[i]));
        }

        tab(rows, 2);
        // Tapping the leading row must open ProductActivity for that goods, passing its id under
        // STRING_EXTRA.
        row(rows, 0).performClick();
        Intent goodsPage = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), goodsPage.getComponent().getClassName());
        assertEquals(leading, goodsPage.getStringExtra("STRING_EXTRA"));
    }
}
