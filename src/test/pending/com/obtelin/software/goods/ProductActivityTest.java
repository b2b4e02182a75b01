package com.obtelin.software.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.order.BaozhengPriceActivity;
import com.obtelin.software.ui.activity.order.OrderDetailsActivity;
import com.obtelin.software.ui.activity.product.ChuJiaLogActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.view.FlyBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private ActivityController<ProductActivity> controller;

    /** Destroying the page closes its live-bid socket. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private ProductActivity open(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("STRING_EXTRA", goodsId);
        // Laid out before onResume asks for the goods: a device lays the page out long before an
        // answer comes, while the stand-in on 127.0.0.1 could answer before the first layout.
        controller = Robolectric.buildActivity(ProductActivity.class, intent).create().start().postCreate(null).visible().resume().postResume();
        AppTestSupport.settle();
        return controller.get();
    }

    private static Map<String, Object> params(Member m, String goodsId) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", m.id);
        p.put("goods_id", goodsId);
        return p;
    }

    /** The member signs up for the goods and pays its deposit by balance, through the server's calls. */
    private static Member withDeposit(Member m, String goodsId) {
        AppTestSupport.setPayPassword(m, "123456");
        Map<String, Object> address = params(m, goodsId);
        address.put("true_name", "张三");
        address.put("phone", m.phone);
        address.put("prov_id", "110000");
        address.put("address", "东华门大街1号");
        AppTestSupport.shop("address", "addAddress", address);
        address.put("address_id", AppTestSupport.shop("address", "getDefaultAddress", params(m, goodsId))
                .getAsJsonObject("result").get("id").getAsString());
        Map<String, Object> pay = params(m, goodsId);
        pay.put("bond_id", AppTestSupport.shop("order", "bornBondOrder", address).getAsJsonObject("result").get("bond_id").getAsString());
        pay.put("pay_type", "balance");
        pay.put("pay_pwd", MD5.encode("123456"));
        assertEquals(200, AppTestSupport.shop("order", "bondToPay", pay).get("code").getAsInt());
        return m;
    }

    private static String bid(Member m, String goodsId) {
        return AppTestSupport.shop("order", "bornBiddingOrder", params(m, goodsId)).get("message").getAsString();
    }

    private static JsonObject detail(String goodsId) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", Constant.geUserInfoVo.user_id);
        p.put("goods_id", goodsId);
        return AppTestSupport.shop("index", "goodsDetail", p).getAsJsonObject("result");
    }

    private static String text(ProductActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pictures, name, prices, bid count, the last bids and the countdown; the 帮助 tab; unpaid: the button opens the deposit screen. */
    @Test
    public void showsGoodsAndHelpAndAsksForDeposit() {
        Member other = withDeposit(AppTestSupport.newMember(), "1");
        bid(other, "1");
        AppTestSupport.newMember();
        ProductActivity page = open("1");
        JsonObject d = detail("1");

        assertEquals(2, ((FlyBanner) page.findViewById(R.id.product_banner)).getAdapter().getCount());
        assertEquals("智能手机 曜石黑 128G", text(page, R.id.name_tv));
        assertEquals("100.00", text(page, R.id.price_tv));
        assertEquals("200.00", text(page, R.id.price_tv2));
        assertEquals(d.get("bidding_count").getAsString() + "人", text(page, R.id.topNum01));
        int bids = d.getAsJsonArray("bidding_log").size();
        assertEquals("历史出价记录(" + bids + ")", text(page, R.id.chujiaLogTv));
        ViewGroup lastBids = page.findViewById(R.id.sales_lt);
        assertEquals(Math.min(2, bids), lastBids.getChildCount());
        assertEquals("成交", text(lastBids.getChildAt(0), R.id.chujiaItem01));
        assertEquals(d.getAsJsonArray("bidding_log").get(0).getAsJsonObject().get("price").getAsString(),
                text(lastBids.getChildAt(0), R.id.chujiaItem03));
        assertEquals("竞价中", text(page, R.id.jingpaiHelpView));
        assertTrue(text(page, R.id.timeView).matches("预计 .+后结束"));

        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_main_container)).getCurrentItem());
        page.findViewById(R.id.help02).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.help02_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.help01_ll).getVisibility());

        assertEquals("交保证金报名", text(page, R.id.baozhengPriceHip));
        assertEquals("(保证金：¥50.00)", text(page, R.id.baozhengPrice));
        page.findViewById(R.id.product_bottm_ll).performClick();
        Intent deposit = shadowOf(page).getNextStartedActivity();
        assertEquals(BaozhengPriceActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals("1", deposit.<YiMiGoodDetailsVo>getParcelableExtra("OBJECT_EXTRA").id);
    }

    /** Deposit paid: a tap bids and shows the new price; a second tap is refused; another member's bid arrives by the socket. */
    @Test
    public void bidsAndTakesLiveBids() {
        Member other = withDeposit(AppTestSupport.newMember(), "2");
        Member me = withDeposit(AppTestSupport.newMember(), "2");
        ProductActivity page = open("2");
        assertEquals("点击竞拍", text(page, R.id.baozhengPriceHip));
        ViewGroup lastBids = page.findViewById(R.id.sales_lt);

        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        String price = detail("2").get("user_bidding_price").getAsString();
        assertEquals("出价成功，当前价 ¥" + price, ShadowToast.getTextOfLatestToast());
        assertEquals(price, text(lastBids.getChildAt(0), R.id.chujiaItem03));
        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        assertEquals("您已是当前最高出价者", ShadowToast.getTextOfLatestToast());

        bid(other, "2");
        AppTestSupport.login(me);
        String livePrice = detail("2").get("user_bidding_price").getAsString();
        assertNotEquals(price, livePrice);
        AppTestSupport.waitFor(() -> livePrice.equals(text(lastBids.getChildAt(0), R.id.chujiaItem03)));
        assertEquals(price, text(lastBids.getChildAt(1), R.id.chujiaItem03));
        assertEquals("出局", text(lastBids.getChildAt(1), R.id.chujiaItem01));
    }

    /** A bid that reaches the max price opens the new order. */
    @Test
    public void bidAtMaxPriceOpensOrder() {
        Member me = withDeposit(AppTestSupport.newMember(), "3");
        ProductActivity page = open("3");
        page.findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.settle();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        Map<String, Object> p = params(me, "3");
        p.put("order_id", order.getStringExtra("STRING_EXTRA"));
        JsonObject detail = AppTestSupport.shop("order", "getOrderDetail", p);
        assertEquals("3", detail.getAsJsonObject("result").get("goods_id").getAsString());
    }

    /** The spec picker moves the selection within its group and switches the page to that spec's goods. */
    @Test
    public void specPickerSwitchesGoods() {
        AppTestSupport.newMember();
        ProductActivity page = open("1");
        assertEquals("曜石黑 ", text(page, R.id.spec_defultView));
        page.findViewById(R.id.guige_ll).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup labels = picker.findViewById(R.id.specification_value);
        assertTrue(labels.getChildAt(0).isSelected());
        assertEquals("珍珠白", ((TextView) labels.getChildAt(1)).getText().toString());
        labels.getChildAt(1).performClick();
        assertTrue(labels.getChildAt(1).isSelected());
        assertTrue(!labels.getChildAt(0).isSelected());
        picker.findViewById(R.id.commit_tv).performClick();
        AppTestSupport.settle();
        assertEquals("智能手机 珍珠白 128G", text(page, R.id.name_tv));
        assertEquals("珍珠白 ", text(page, R.id.spec_defultView));
    }

    /** The bid log screen lists every bid, the newest as the deal. */
    @Test
    public void bidLogListsAllBids() {
        bid(withDeposit(AppTestSupport.newMember(), "1"), "1");
        bid(withDeposit(AppTestSupport.newMember(), "1"), "1");
        AppTestSupport.newMember();
        ProductActivity page = open("1");
        page.findViewById(R.id.standard_lt).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        ChuJiaLogActivity screen = Robolectric.buildActivity(ChuJiaLogActivity.class, log).setup().get();
        LinearLayout rows = screen.findViewById(R.id.after_ll);
        assertEquals(detail("1").getAsJsonArray("bidding_log").size(), rows.getChildCount());
        assertEquals("成交", text(rows.getChildAt(0), R.id.chujiaItem01));
        assertEquals("出局", text(rows.getChildAt(rows.getChildCount() - 1), R.id.chujiaItem01));
        assertEquals(detail("1").getAsJsonArray("bidding_log").get(0).getAsJsonObject().get("nick_name").getAsString(),
                text(rows.getChildAt(0), R.id.chujiaItem02));
    }

    /** Before the start the countdown says 开拍倒计时/后开始, the button is grey and a tap bids nothing. */
    @Test
    public void notStartedGoodsTakesNoBid() {
        withDeposit(AppTestSupport.newMember(), "4");
        ProductActivity page = open("4");
        assertEquals("开拍倒计时", text(page, R.id.jingpaiHelpView));
        assertTrue(text(page, R.id.timeView).endsWith("后开始"));
        View button = page.findViewById(R.id.product_bottm_ll);
        assertEquals(page.getResources().getColor(R.color.c_99A2A7), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        AppTestSupport.settle();
        assertEquals("0", detail("4").get("user_bidding_counts").getAsString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void noGoodsIdCloses() {
        AppTestSupport.newMember();
        assertTrue(open("").isFinishing());
    }
}
