package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.ShopRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The channel-agent page's rebates and the gift packs, from one auction's records. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private static ShopRecords records;

    private static ShopRecords records() {
        if (records == null) {
            records = ShopRecords.auction();
        }
        return records;
    }

    private static <T extends Activity> T open(Member m, Class<T> screen) {
        AppTestSupport.login(m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constant.STRING_EXTRA, "渠道代理");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** Members of the area of the default address; today's rebates first, the other tab lists them all with their total. */
    @Test
    public void channelAgentFiguresAndLists() {
        QuDaiLiLogActivity agent = open(records().inviter, QuDaiLiLogActivity.class);
        assertEquals("渠道代理", text(agent, R.id.header_title));
        assertEquals(ShopRecords.ok(records.inviter, "user", "getGlobalBonus").getAsJsonObject("result")
                .get("total_user").getAsString(), text(agent, R.id.moneyView01));
        assertEquals("【北京市】会员人数", text(agent, R.id.moneyView02));
        LinearLayout rows = agent.findViewById(R.id.contextView02);
        assertEquals(5, rows.getChildCount());
        assertEquals("竞拍返利：智能手机 曜石黑 128G", text(rows.getChildAt(0), R.id.item01View));
        assertEquals("+10.00", text(rows.getChildAt(0), R.id.item03View));
        agent.findViewById(R.id.itemView02).performClick();
        assertEquals("50.00", text(agent, R.id.moneyView03));
        assertEquals(5, rows.getChildCount());

        rows = open(records.winner, QuDaiLiLogActivity.class).findViewById(R.id.contextView02);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.NO_ID, rows.getChildAt(0).getId());
    }

    /** The winner's spending buys one pack (amounts are decimal text); the inviter, who spent nothing, is refused. */
    @Test
    public void giftPackExchangeAndRecords() {
        YouHuiLiBaoActivity gifts = open(records().winner, YouHuiLiBaoActivity.class);
        assertEquals("可用消费金额：200.00", text(gifts, R.id.moneyView01));
        assertEquals("100.00消费金额可兑换小象大礼包哦", text(gifts, R.id.moneyView02));
        LinearLayout packs = gifts.findViewById(R.id.contextView01);
        LinearLayout log = gifts.findViewById(R.id.contextView02);
        assertEquals(View.NO_ID, packs.getChildAt(0).getId());

        gifts.findViewById(R.id.dhCommitView).performClick();
        AppTestSupport.settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("可用消费金额：100.00", text(gifts, R.id.moneyView01));
        assertEquals("小象大礼包", text(packs.getChildAt(0), R.id.libaoNameView));
        assertTrue(text(packs.getChildAt(0), R.id.libaoTimeView).startsWith("兑换时间："));
        assertEquals("0.0000%", text(packs.getChildAt(0), R.id.libaoBliView));
        assertEquals(200, ((ProgressBar) packs.getChildAt(0).findViewById(R.id.progress_bar_healthy)).getMax());
        assertEquals("兑换小象大礼包", text(log.getChildAt(0), R.id.item01View));
        assertEquals("+100.00", text(log.getChildAt(0), R.id.item03View));

        gifts = open(records.inviter, YouHuiLiBaoActivity.class);
        gifts.findViewById(R.id.dhCommitView).performClick();
        AppTestSupport.settle();
        assertEquals("可用消费金额不足100.00，暂不能兑换", ShadowToast.getTextOfLatestToast());
        gifts.findViewById(R.id.backView).performClick();
        assertTrue(gifts.isFinishing());
    }
}
