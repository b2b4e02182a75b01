/*
 * Robolectric tests log in as either the winner or the inviter of one shared set of server
 * records, open one "my" screen and check the rows and figures it shows. The records are an
 * auction plus 11 withdrawals by the inviter. records() builds them on first use and keeps them in
 * a static field, so later tests reuse them. Every count asserted here depends on exactly that
 * set. Several tests switch member partway through with AppTestSupport.login, then open a fresh
 * screen, which then reads the new member's data.
 */
package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.open;
import static com.obtelin.software.support.Screens.pullUp;
import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.started;
import static com.obtelin.software.support.Screens.tap;
import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.ShopRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The logs, the channel-agent page and the gift packs, from the server's records of one auction and of withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class LogsAndGiftsTest {

    /**
     * Null until records() first runs; after that it holds the auction's members for every later
     * call.
     */
    private static ShopRecords records;

    /**
     * Builds the records lazily, once: it runs one auction, then withdraws for the inviter. Later
     * calls return the cached object without touching the server.
     */
    private static ShopRecords records() {
        if (records == null) {
            records = ShopRecords.auction();
            // These 11 withdrawals are what push the deposit log past one page: 1 + 2 + 5 + 1 + 11
            // = 20 lines. They also give the 11 rows of refund progress.
            ShopRecords.withdraw(records.inviter, 11);
        }
        return records;
    }

    /** Deposit detail lists the balance lines, refund progress the withdrawals; both page by 10. */
    @Test
    public void balanceLinesAndWithdrawalsArePaged() {
        AppTestSupport.login(records().inviter);
        MineMiLiLogActivity deposit = open(MineMiLiLogActivity.class);
        // The first page holds exactly 10 rows, the page size.
        assertEquals(10, rows(deposit).size());
        assertEquals("-1.00", text(rows(deposit).get(0), R.id.balance_tv02));
        // pullUp loads the second page, so rows() then holds both pages: 10 + 10 = 20.
        pullUp(deposit);
        List<View> lines = rows(deposit);
        // opening balance, deposit paid and refunded, 5 rebates, the commission, 11 withdrawals
        assertEquals(20, lines.size());
        // Row 19, the last row of the second page, carries a running balance of 1000.00.
        assertEquals("余额：1000.00", text(lines.get(19), R.id.balance_tv04));

        deposit.findViewById(R.id.header_right).performClick();
        // started(...) takes the intent the deposit screen launched on the header click, so the
        // refund screen opens with the extras that screen chose.
        MineMiLiLog2Activity refunds = open(MineMiLiLog2Activity.class, started(deposit, MineMiLiLog2Activity.class));
        // 11 withdrawals exceed one page of 10, so the 11th row appears only after this pull.
        pullUp(refunds);
        assertEquals(11, rows(refunds).size());
        // Row 10 is the single row loaded from the second page.
        assertEquals("账号：张三", text(rows(refunds).get(10), R.id.balance_tv01));
        assertEquals("待处理", text(rows(refunds).get(10), R.id.balance_tv02));
    }

    /** Points come from the paid order; income and spending show today's, yesterday's and the month's sums. */
    @Test
    public void pointsIncomeAndSpending() {
        AppTestSupport.login(records().winner);
        View points = rows(open(MineBalanceLogActivity.class)).get(0);
        assertTrue(text(points, R.id.balance_tv01).startsWith("订单奖励积分："));
        assertEquals("+200", text(points, R.id.balance_tv02));
        assertEquals("积分：200", text(points, R.id.balance_tv04));
        // The TYPE extra picks spending or income mode for the same activity; item01 holds the
        // first figure, here 200.00 for the order paid today.
        MineCommissionLogActivity spending = open(MineCommissionLogActivity.class, Constant.TYPE, "consume");
        assertEquals("今日消费", text(spending, R.id.item01h_tv));
        assertEquals("200.00", text(spending, R.id.item01_tv));
        assertEquals("-200.00", text(rows(spending).get(0), R.id.balance_tv02));

        AppTestSupport.login(records.inviter);
        MineCommissionLogActivity income = open(MineCommissionLogActivity.class, Constant.TYPE, "income");
        assertEquals("本月收益", text(income, R.id.item03h_tv));
        // Joined into one string so a single assertion shows all three sums at once: 10.00, 0.00
        // and 10.00 means the 10.00 commission counts in today's and the month's figures but not
        // yesterday's.
        assertEquals("10.00|0.00|10.00", text(income, R.id.item01_tv) + "|" + text(income, R.id.item02_tv)
                + "|" + text(income, R.id.item03_tv));
        assertEquals("+10.00", text(rows(income).get(0), R.id.balance_tv02));
    }

    /** The activity log groups the bids by day; the lottery codes tell the rebated bids from the winner's. */
    @Test
    public void activityAndLotteryCodes() {
        AppTestSupport.login(records().winner);
        List<View> days = rows(open(MineHuoYueLogActivity.class));
        // All bids fall on one day, so the log has a single day group holding the 50.00 total.
        assertEquals(1, days.size());
        assertEquals("活跃值：50.00", text(days.get(0), R.id.balance_tv02));
        // Each day row nests its bids as children of contextVList, one child per bid.
        LinearLayout bids = days.get(0).findViewById(R.id.contextVList);
        assertEquals(5, bids.getChildCount());
        assertTrue(text(bids.getChildAt(0), R.id.balance_tv01).startsWith("竞买流水号：JJ"));
        View lost = rows(open(ChouJiangLogActivity.class)).get(0);
        assertEquals("未中奖", text(lost, R.id.cj_item04));
        // For a lost draw the amount view is hidden, not just left empty.
        assertEquals(View.GONE, lost.findViewById(R.id.cj_item02).getVisibility());

        AppTestSupport.login(records.inviter);
        List<View> won = rows(open(ChouJiangLogActivity.class));
        // The inviter's five lottery rows pair with the five rebates in the deposit log.
        assertEquals(5, won.size());
        assertEquals("已中奖", text(won.get(0), R.id.cj_item04));
        assertEquals("10.00", text(won.get(0), R.id.cj_item02));
    }

    /** Members of the default address's area; today's rebates first, the other tab all of them with their total. */
    @Test
    public void channelAgentFiguresAndLists() {
        AppTestSupport.login(records().inviter);
        QuDaiLiLogActivity agent = open(QuDaiLiLogActivity.class, Constant.STRING_EXTRA, "渠道代理");
        assertEquals("渠道代理", text(agent, R.id.header_title));
        // The member count is read straight from the server's getGlobalBonus result, so the test
        // does not depend on how many members exist.
        assertEquals(ShopRecords.ok(records.inviter, "user", "getGlobalBonus").getAsJsonObject("result")
                .get("total_user").getAsString(), text(agent, R.id.moneyView01));
        assertEquals("【北京市】会员人数", text(agent, R.id.moneyView02));
        // Both tabs fill this same container, so the reference stays valid after the tab switch
        // below.
        ViewGroup rows = agent.findViewById(R.id.contextView02);
        assertEquals(5, rows.getChildCount());
        assertEquals("+10.00", text(rows.getChildAt(0), R.id.item03View));
        agent.findViewById(R.id.itemView02).performClick();
        // The second tab totals every rebate: 5 × 10.00 = 50.00. It still shows 5 rows because all
        // of them also fall on today.
        assertEquals("50.00", text(agent, R.id.moneyView03));
        assertEquals(5, rows.getChildCount());

        AppTestSupport.login(records.winner);
        rows = open(QuDaiLiLogActivity.class).findViewById(R.id.contextView02);
        // The winner has no rebates, so the list holds a single placeholder row with no id.
        assertEquals(View.NO_ID, rows.getChildAt(0).getId()); // the empty row
    }

    /** The winner's spending buys one pack (amounts in decimal text); the inviter, who spent nothing, is refused. */
    @Test
    public void giftPackExchangeAndRecords() {
        AppTestSupport.login(records().winner);
        YouHuiLiBaoActivity gifts = open(YouHuiLiBaoActivity.class);
        assertEquals("可用消费金额：200.00", text(gifts, R.id.moneyView01));
        assertEquals("100.00消费金额可兑换小象大礼包哦", text(gifts, R.id.moneyView02));
        // One exchange uses 100.00 of the 200.00 available, leaving 100.00.
        assertEquals("兑换成功", tap(gifts, R.id.dhCommitView));
        assertEquals("可用消费金额：100.00", text(gifts, R.id.moneyView01));
        View pack = ((ViewGroup) gifts.findViewById(R.id.contextView01)).getChildAt(0);
        assertEquals("小象大礼包", text(pack, R.id.libaoNameView));
        assertEquals("0.0000%", text(pack, R.id.libaoBliView));
        assertEquals(200, ((ProgressBar) pack.findViewById(R.id.progress_bar_healthy)).getMax());
        View record = ((ViewGroup) gifts.findViewById(R.id.contextView02)).getChildAt(0);
        assertEquals("兑换小象大礼包", text(record, R.id.item01View));
        assertEquals("+100.00", text(record, R.id.item03View));

        AppTestSupport.login(records.inviter);
        gifts = open(YouHuiLiBaoActivity.class);
        // The inviter has no spending, so the tap is refused with the threshold message and
        // nothing is exchanged.
        assertEquals("可用消费金额不足100.00，暂不能兑换", tap(gifts, R.id.dhCommitView));
        gifts.findViewById(R.id.backView).performClick();
        assertTrue(gifts.isFinishing());
    }
}
