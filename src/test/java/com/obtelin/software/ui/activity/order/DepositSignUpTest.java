/*
 * Walks deposit sign-up from ProductActivity to BaozhengPriceActivity. goodsPage relists goods and
 * waits for the 交保证金报名 button. signUp taps it, builds the sign-up screen that was started and
 * ticks the agreement, and payWith opens the pay-type chooser and checks it shows 20.00. Tests
 * cover the address and agreement guards, picking an address through AddressActivity's result and
 * paying by balance with the pay password. They also check that Alipay, WeChat or a wrong password
 * leave no bond, counted through getBondList. The balance test goes on to bid from the same goods
 * page once the deposit is paid.
 */
package com.obtelin.software.ui.activity.order;

import static com.obtelin.software.ui.activity.order.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.device.DeviceSession;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.address.AddressActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Deposit sign-up from the goods page: checks, the address, and paying by balance, Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class DepositSignUpTest {

    /** The goods page of a new one-bid auction, showing its sign-up button. */
    private static ActivityController<ProductActivity> goodsPage() {
        // The id returned by relist("3") is passed under STRING_EXTRA, the key ProductActivity is
        // opened with.
        Intent intent = new Intent().putExtra("STRING_EXTRA", AppTestSupport.backend().relist("3"));
        // opened as the device stand-in opens it: laid out (its pager's pages made) before the goods answer is handled
        ActivityController<ProductActivity> page = DeviceSession.launch(AppTestSupport.backend(),
                Robolectric.buildActivity(ProductActivity.class, intent));
        // The page is only usable once its bottom button reads 交保证金报名.
        AppTestSupport.waitFor(() -> text(page.get(), R.id.baozhengPriceHip).equals("交保证金报名"));
        return page;
    }

    /** The sign-up screen the goods page opens, its agreement ticked. */
    private static BaozhengPriceActivity signUp(ProductActivity page) {
        // The bottom button starts the sign-up screen, which is built by hand from the intent left
        // on the page's shadow.
        page.findViewById(R.id.product_bottm_ll).performClick();
        BaozhengPriceActivity screen = Robolectric.buildActivity(BaozhengPriceActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();
        // signUp ticks the agreement once, so a test that clicks isSelectView again turns it back
        // off.
        screen.findViewById(R.id.isSelectView).performClick();
        return screen;
    }

    private static void payWith(BaozhengPriceActivity screen, int rowId) {
        // The view Shop.payWith returns must show the 20.00 deposit in range_tv before the chosen
        // pay row is used.
        assertEquals("20.00", text(Shop.payWith(screen, screen.findViewById(R.id.selectPayTypeView), rowId), R.id.range_tv));
    }

    private static int paidBonds(Member m) {
        // Counts every entry getBondList returns for the member. The tests where payment fails
        // expect 0.
        return Shop.call(m, "order", "getBondList").getAsJsonArray("object").size();
    }

    @Test
    public void refusedWithoutAnAddressOrTheAgreement() {
        AppTestSupport.newMember();
        BaozhengPriceActivity screen = signUp(goodsPage().get());
        assertEquals("紫砂茶具套装", text(screen, R.id.title_tv));
        assertEquals("¥20.00", text(screen, R.id.range_tv2));
        // With no address yet, the screen shows the placeholder, and the first pay tap is stopped
        // by the address check.
        assertEquals("请选择收货地址", text(screen, R.id.address_name));
        screen.findViewById(R.id.selectPayTypeView).performClick();
        waitForToast("请填写收货地址");
        // This click unticks the agreement. Its toast then shows even though the address is still
        // missing, so the agreement is checked before the address.
        screen.findViewById(R.id.isSelectView).performClick();
        screen.findViewById(R.id.selectPayTypeView).performClick();
        waitForToast("请阅读并同意相关协议");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void balancePaysTheDepositForAPickedAddressAndThenTheGoodsPageBids() {
        Member m = Shop.member();
        Shop.address(m, "默认甲");
        Shop.address(m, "另选乙");
        ActivityController<ProductActivity> page = goodsPage();
        BaozhengPriceActivity screen = signUp(page.get());
        // The first address added is the one preselected, shown as the name, four tabs, then the
        // phone.
        assertEquals("默认甲\t\t\t\t13800000000", text(screen, R.id.address_name));
        assertEquals("广东省 广州市 天河区默认甲路100号2单元", text(screen, R.id.address_details));
        // another address, picked in the address list's pick mode
        screen.findViewById(R.id.address_lt).performClick();
        // The pick intent is fed into an AddressActivity built by hand. Tapping row 1 finishes it,
        // and its result code and intent are handed back to the sign-up screen as the activity
        // result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        AppTestSupport.waitFor(() -> count(list(addresses, R.id.base_listview)) == 2);
        row(list(addresses, R.id.base_listview), 1).performClick();
        assertTrue(addresses.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("另选乙\t\t\t\t13800000000", text(screen, R.id.address_name));

        payWith(screen, R.id.payType01);
        // The password dialog must show the same 20.00 before the correct password is typed.
        assertEquals("20.00", text(Shop.typePassword(Shop.PAY_PWD), R.id.titles_tv));
        waitForToast("支付成功");
        // A successful balance payment closes the sign-up screen and leaves exactly one bond on
        // the server.
        assertTrue(screen.isFinishing());
        assertEquals(1, paidBonds(m));

        // back on the goods page the member bids; this bid reaches the top price and wins
        while (shadowOf(page.get()).getNextStartedActivity() != null) {
            // the screens started so far
        }
        page.pause().resume();
        // After pause().resume() the button must switch to 点击竞拍, showing the page now knows the
        // deposit is paid.
        AppTestSupport.waitFor(() -> text(page.get(), R.id.baozhengPriceHip).equals("点击竞拍"));
        page.get().findViewById(R.id.product_bottm_ll).performClick();
        AppTestSupport.waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        Activity order = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup().get();
        // The order made by the winning bid must ship to the address picked during sign-up, not
        // the preselected one.
        AppTestSupport.waitFor(() -> text(order, R.id.ship_name).equals("另选乙"));
        assertEquals("待付款", text(order, R.id.state_tv));
    }

    @Test
    public void alipayAndWeChatLeaveTheDepositUnpaid() {
        Member m = Shop.member();
        Shop.address(m, "丙");
        ActivityController<ProductActivity> page = goodsPage();
        BaozhengPriceActivity screen = signUp(page.get());
        payWith(screen, R.id.payType03);
        // A cancelled Alipay payment still finishes the sign-up screen, so signUp is called again
        // for the WeChat try.
        waitForToast("支付取消");
        assertTrue(screen.isFinishing());
        screen = signUp(page.get());
        payWith(screen, R.id.payType02);
        waitForToast("未安装微信或微信版本过低");
        assertTrue(screen.isFinishing());
        assertEquals(0, paidBonds(m));
    }

    @Test
    public void balanceNeedsAPayPasswordAndTheRightOne() {
        Member m = AppTestSupport.newMember();
        Shop.address(m, "丁");
        BaozhengPriceActivity screen = signUp(goodsPage().get());
        payWith(screen, R.id.payType01);
        // This member has no pay password yet, so balance payment is turned away, and no password
        // dialog may be shown.
        waitForToast("请前往账户设置，设置交易密码");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PayOrderPasswordDialog));
        AppTestSupport.setPayPassword(m, Shop.PAY_PWD);
        payWith(screen, R.id.payType01);
        // A wrong password shows its toast, keeps the screen open and adds no bond.
        Shop.typePassword("000000");
        waitForToast("支付密码错误");
        assertFalse(screen.isFinishing());
        assertEquals(0, paidBonds(m));
    }
}
