package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.support.ShopRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The logs, each from the server's records of one auction and the inviter's withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    private static ShopRecords records;

    private static ShopRecords records() {
        if (records == null) {
            records = ShopRecords.auction();
            ShopRecords.withdraw(records.inviter, 11);
        }
        return records;
    }

    private static <T extends Activity> T open(Member m, Class<T> screen, String... extras) {
        AppTestSupport.login(m);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** Deposit detail lists the balance lines, refund progress the withdrawals; each pages by 10. */
    @Test
    public void balanceLinesAndWithdrawalsArePaged() {
        MineMiLiLogActivity deposit = open(records().inviter, MineMiLiLogActivity.class);
        List<View> lines = rows(deposit);
        assertEquals(10, lines.size());
        assertEquals("提现申请", text(lines.get(0), R.id.balance_tv01));
        assertEquals("-1.00", text(lines.get(0), R.id.balance_tv02));
        Screens.pullUp(deposit);
        lines = rows(deposit);
        // opening balance, deposit paid and refunded, 5 rebates, the commission, 11 withdrawals
        assertEquals(20, lines.size());
        assertEquals("新会员赠送余额", text(lines.get(19), R.id.balance_tv01));
        assertEquals("余额：1000.00", text(lines.get(19), R.id.balance_tv04));

        deposit.findViewById(R.id.header_right).performClick();
        assertEquals(MineMiLiLog2Activity.class.getName(), shadowOf(deposit).getNextStartedActivity().getComponent().getClassName());
        MineMiLiLog2Activity refunds = open(records.inviter, MineMiLiLog2Activity.class);
        assertEquals(10, rows(refunds).size());
        Screens.pullUp(refunds);
        lines = rows(refunds);
        assertEquals(11, lines.size());
        assertEquals("账号：张三", text(lines.get(0), R.id.balance_tv01));
        assertEquals("待处理", text(lines.get(0), R.id.balance_tv02));
        assertEquals("1.00", text(lines.get(0), R.id.balance_tv04));
    }

    /** Points come from the paid order; income and spending show today's, yesterday's and the month's sums. */
    @Test
    public void pointsIncomeAndSpending() {
        MineBalanceLogActivity points = open(records().winner, MineBalanceLogActivity.class);
        List<View> lines = rows(points);
        assertEquals(1, lines.size());
        assertTrue(text(lines.get(0), R.id.balance_tv01).startsWith("订单奖励积分："));
        assertEquals("+200", text(lines.get(0), R.id.balance_tv02));
        assertEquals("积分：200", text(lines.get(0), R.id.balance_tv04));
        points.findViewById(R.id.header_right).performClick();
        assertEquals(MineBalanceLog2Activity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());

        MineCommissionLogActivity income = open(records.inviter, MineCommissionLogActivity.class,
                Constant.STRING_EXTRA, "收益明细", Constant.TYPE, "income");
        assertEquals("今日收益", text(income, R.id.item01h_tv));
        assertEquals("10.00", text(income, R.id.item01_tv));
        assertEquals("0.00", text(income, R.id.item02_tv));
        assertEquals("10.00", text(income, R.id.item03_tv));
        lines = rows(income);
        assertEquals(1, lines.size());
        assertEquals("+10.00", text(lines.get(0), R.id.balance_tv02));

        MineCommissionLogActivity spending = open(records.winner, MineCommissionLogActivity.class,
                Constant.STRING_EXTRA, "消费明细", Constant.TYPE, "consume");
        assertEquals("本月消费", text(spending, R.id.item03h_tv));
        assertEquals("200.00", text(spending, R.id.item01_tv));
        assertEquals("-200.00", text(rows(spending).get(0), R.id.balance_tv02));
    }

    /** The activity log groups the bids by day; the lottery codes tell the rebated bids from the winner's. */
    @Test
    public void activityAndLotteryCodes() {
        MineHuoYueLogActivity activity = open(records().winner, MineHuoYueLogActivity.class);
        List<View> days = rows(activity);
        assertEquals(1, days.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(days.get(0), R.id.balance_tv01));
        assertEquals("活跃值：50.00", text(days.get(0), R.id.balance_tv02));
        LinearLayout bids = days.get(0).findViewById(R.id.contextVList);
        assertEquals(5, bids.getChildCount());
        assertTrue(text(bids.getChildAt(0), R.id.balance_tv01).startsWith("竞买流水号：JJ"));
        assertEquals("10.00", text(bids.getChildAt(0), R.id.balance_tv04));

        List<View> won = rows(open(records.inviter, ChouJiangLogActivity.class));
        assertEquals(5, won.size());
        assertEquals("已中奖", text(won.get(0), R.id.cj_item04));
        assertEquals("10.00", text(won.get(0), R.id.cj_item02));
        List<View> lost = rows(open(records.winner, ChouJiangLogActivity.class));
        assertEquals("未中奖", text(lost.get(0), R.id.cj_item04));
        assertEquals(View.GONE, lost.get(0).findViewById(R.id.cj_item02).getVisibility());
    }
}
