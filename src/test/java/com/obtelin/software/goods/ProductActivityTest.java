/*
 * Drives the goods detail page against the test backend. It covers the shown goods, prices, bid
 * history and countdown; the bottom button before and after a deposit; live bids arriving from the
 * socket; the spec picker; the bid log screen; and closing on an empty goods id. Each test
 * prepares goods and members with deposits or bids on the backend, then opens the page through
 * launch. open also lets pending work settle, so views are read after the goods answer is handled.
 */
package com.obtelin.software.goods;

import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.device.DeviceSession;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.order.BaozhengPriceActivity;
import com.obtelin.software.ui.activity.order.OrderDetailsActivity;
import com.obtelin.software.ui.activity.order.Shop;
import com.obtelin.software.ui.activity.product.ChuJiaLogActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.view.FlyBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /**
     * Waits with settle before returning, so the goods answer has been handled when tests read
     * views.
     */
    private ProductActivity open(String goodsId) {
        ProductActivity page = launch(goodsId).get();
        AppTestSupport.settle();
        return page;
    }

    /**
     * The goods id travels in STRING_EXTRA. The controller itself is returned, so tests can also
     * hold answers or drive the lifecycle.
     */
    private static ActivityController<ProductActivity> launch(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("STRING_EXTRA", goodsId);
        // opened as the device stand-in opens it: laid out before the goods answer is handled
        return DeviceSession.launch(AppTestSupport.backend(), Robolectric.buildActivity(ProductActivity.class, intent));
    }

    /** Pictures, name, prices, bid count, the last bids and the countdown; the 帮助 tab; unpaid: the button opens the deposit screen. */
    @Test
    public void showsGoodsAndHelpAndAsksForDeposit() {
        // Another member pays and bids once, which gives one bidder and one bid of 110.00. The
        // member who then opens the page is new and has paid nothing.
        String goods = AppTestSupport.backend().relist("1");
        Member other = Shop.member();
        Shop.deposit(other, goods);
        Shop.bid(other, goods);
        AppTestSupport.newMember();
        ProductActivity page = open(goods);

        assertEquals(2, ((FlyBanner) page.findViewById(R.id.product_banner)).getAdapter().getCount());
        assertEquals("智能手机 曜石黑 128G", text(page, R.id.name_tv));
        assertEquals("100.00", text(page, R.id.price_tv));
        assertEquals("200.00", text(page, R.id.price_tv2));
        assertEquals("1人", text(page, R.id.topNum01));
        assertEquals("历史出价记录(1)", text(page, R.id.chujiaLogTv));
        ViewGroup lastBids = page.findViewById(R.id.sales_lt);
        assertEquals(1, lastBids.getChildCount());
        assertEquals("成交", text(lastBids.getChildAt(0), R.id.chujiaItem01));
        assertEquals("110.00", text(lastBids.getChildAt(0), R.id.chujiaItem03));
        assertEquals("竞价中", text(page, R.id.jingpaiHelpView));
        // The remaining time changes while the test runs, so only the text's pattern is checked.
        assertTrue(text(page, R.id.timeView).matches("预计 .+后结束"));

        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the second tab moves the pager to page 1. Tapping help02 there must show its
        // section and hide the first one.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_main_container)).getCurrentItem());
        page.findViewById(R.id.help02).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.help02_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.help01_ll).getVisibility());

        // This member has no deposit, so the button asks for one. A tap opens the deposit screen
        // with these goods in OBJECT_EXTRA.
        assertEquals("交保证金报名", text(page, R.id.baozhengPriceHip));
        assertEquals("(保证金：¥50.00)", text(page, R.id.baozhengPrice));
        page.findViewById(R.id.product_bottm_ll).performClick();
        Intent deposit = shadowOf(page).getNextStartedActivity();
        assertEquals(BaozhengPriceActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(goods, deposit.<YiMiGoodDetailsVo>getParcelableExtra("OBJECT_EXTRA").id);
    }

    /** Deposit paid: a tap bids and shows the new price; a second tap is refused; another member's bid arrives by the socket. */
    @Test
    public void bidsAndTakesLiveBids() {
        // Two members pay the deposit and nobody has bid yet, so the page opened next offers to
        // bid.
        String goods = AppTestSupport.backend().relist("2");
        Member other = Shop.member();
        Shop.deposit(other, goods);
        Shop.deposit(Shop.member(), goods);
        ProductActivity page = open(goods);
        assertEquals("点击竞拍", text(page, R.id.baozhengPriceHip));
        ViewGroup lastBids = page.findViewById(R.id.sales_lt);

        // The first tap raises the price to 110.00, which appears at the top of the last bids. A
        // second tap is refused because this member already leads.
        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        assertEquals("出价成功，当前价 ¥110.00", ShadowToast.getTextOfLatestToast());
        assertEquals("110.00", text(lastBids.getChildAt(0), R.id.chujiaItem03));
        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        assertEquals("您已是当前最高出价者", ShadowToast.getTextOfLatestToast());

        // This bid comes from another member without any action on the page, so the test polls
        // until 120.00 shows. The page's own 110.00 bid must then move to the second row, marked
        // as out.
        Shop.bid(other, goods);
        AppTestSupport.waitFor(() -> "120.00".equals(text(lastBids.getChildAt(0), R.id.chujiaItem03)));
        assertEquals("110.00", text(lastBids.getChildAt(1), R.id.chujiaItem03));
        assertEquals("出局", text(lastBids.getChildAt(1), R.id.chujiaItem01));
    }

    /** A bid that reaches the max price opens the new order. */
    @Test
    public void bidAtMaxPriceOpensOrder() {
        // With the deposit paid, one tap ends in an order. The order id the page passes in
        // STRING_EXTRA is looked up on the backend to confirm it belongs to these goods.
        String goods = AppTestSupport.backend().relist("3");
        Member me = Shop.member();
        Shop.deposit(me, goods);
        ProductActivity page = open(goods);
        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        JsonObject detail = Shop.call(me, "order", "getOrderDetail", "order_id", order.getStringExtra("STRING_EXTRA"));
        assertEquals(goods, detail.getAsJsonObject("result").get("goods_id").getAsString());
    }

    /** The spec picker moves the selection within its group and switches the page to that spec's goods. */
    @Test
    public void specPickerSwitchesGoods() {
        AppTestSupport.newMember();
        // Goods 1 opens on 曜石黑, and the picker popup shows that group's labels with the first one
        // selected.
        ProductActivity page = open("1");
        assertEquals("曜石黑 ", text(page, R.id.spec_defultView));
        page.findViewById(R.id.guige_ll).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup labels = picker.findViewById(R.id.specification_value);
        assertTrue(labels.getChildAt(0).isSelected());
        assertEquals("珍珠白", ((TextView) labels.getChildAt(1)).getText().toString());
        // Tapping the second label moves the selection to it. Committing reloads the page with the
        // 珍珠白 goods name and spec line.
        labels.getChildAt(1).performClick();
        assertTrue(labels.getChildAt(1).isSelected());
        assertFalse(labels.getChildAt(0).isSelected());
        picker.findViewById(R.id.commit_tv).performClick();
        AppTestSupport.settle();
        assertEquals("智能手机 珍珠白 128G", text(page, R.id.name_tv));
        assertEquals("珍珠白 ", text(page, R.id.spec_defultView));
    }

    /** The bid log screen lists every bid, the newest as the deal. */
    @Test
    public void bidLogListsAllBids() {
        String goods = AppTestSupport.backend().relist("1");
        // Two members each pay and bid once, giving 110.00 and then 120.00. The log must list the
        // newest first as the deal and the older one as out.
        for (int i = 0; i < 2; i++) {
            Member bidder = Shop.member();
            Shop.deposit(bidder, goods);
            Shop.bid(bidder, goods);
        }
        AppTestSupport.newMember();
        ProductActivity page = open(goods);
        page.findViewById(R.id.standard_lt).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        // The log screen is built from the intent the tap started, and it must show both rows.
        ChuJiaLogActivity screen = Robolectric.buildActivity(ChuJiaLogActivity.class, log).setup().get();
        LinearLayout rows = screen.findViewById(R.id.after_ll);
        assertEquals(2, rows.getChildCount());
        assertEquals("成交", text(rows.getChildAt(0), R.id.chujiaItem01));
        assertEquals("120.00", text(rows.getChildAt(0), R.id.chujiaItem03));
        assertEquals("出局", text(rows.getChildAt(1), R.id.chujiaItem01));
        assertEquals("110.00", text(rows.getChildAt(1), R.id.chujiaItem03));
    }

    /** Tapped before the goods answer, the bid log opens empty. */
    @Test
    public void bidLogBeforeTheAnswerOpensEmpty() {
        AppTestSupport.newMember();
        // Answers are held while the page launches and the log link is tapped, so the tap happens
        // before any goods data exists. The log screen must still start.
        AppTestSupport.backend().holdAnswersWhile(() -> launch("1").get().findViewById(R.id.standard_lt).performClick());
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChuJiaLogActivity.class.getName(), log.getComponent().getClassName());
    }

    /** A live-bid socket that fails after the page is closed is not opened again. */
    @Test
    public void noNewSocketAfterThePageCloses() throws Exception {
        AppTestSupport.newMember();
        // This server accepts the connection but never answers, and it is used as the live-bid
        // socket.
        MockWebServer socket = AppTestSupport.server(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        ActivityController<ProductActivity> page = launch("1");
        // The property is set after launch but before the goods answer is handled, so the page
        // connects to this server.
        System.setProperty("obtelin.socket_url", socket.url("/").toString());   // read when the goods answer comes
        AppTestSupport.waitFor(() -> socket.getRequestCount() == 1);
        // The page is closed once the single connection has been seen. Any later request after the
        // wait would mean the closed page opened a new socket.
        page.pause().stop().destroy();
        long end = System.currentTimeMillis() + 5000;   // past the socket's 3 s timeout
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, socket.getRequestCount());
    }

    /** Before the start the countdown says 开拍倒计时/后开始, the button is grey and a tap bids nothing. */
    @Test
    public void notStartedGoodsTakesNoBid() {
        // Goods 4 has not started yet. Even with a deposit paid, a tap must leave this member's
        // bid count at 0 and open no screen.
        String goods = AppTestSupport.backend().relist("4");
        Member me = Shop.member();
        Shop.deposit(me, goods);
        ProductActivity page = open(goods);
        assertEquals("开拍倒计时", text(page, R.id.jingpaiHelpView));
        assertTrue(text(page, R.id.timeView).endsWith("后开始"));
        View button = page.findViewById(R.id.product_bottm_ll);
        // The grey button is checked as the exact colour of resource c_99A2A7 on a ColorDrawable
        // background.
        assertEquals(page.getResources().getColor(R.color.c_99A2A7), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        AppTestSupport.settle();
        assertEquals("0", Shop.call(me, "index", "goodsDetail", "goods_id", goods).getAsJsonObject("result")
                .get("user_bidding_counts").getAsString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void noGoodsIdCloses() {
        AppTestSupport.newMember();
        // An empty goods id must make the page finish right after it opens.
        assertTrue(open("").isFinishing());
    }
}
