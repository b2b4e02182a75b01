/*
 * Tests the balance, withdrawal, top-up and bank card screens with the Screens helpers. tap's
 * answer is compared with toast texts, and rows reads a screen's list rows. The withdrawal test
 * seeds a bank card on the server and goes through the form's checks in order. It changes the pay
 * password from the pay dialog's link and shows the old password refused before the new one pays,
 * after which the balance drops by the amount. The other tests cover the shop info held for the
 * member logged in, top-up not yet open, adding and deleting a card, and a card sheet closed
 * before its list arrives.
 */
package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.next;
import static com.obtelin.software.support.Screens.open;
import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.started;
import static com.obtelin.software.support.Screens.tap;
import static com.obtelin.software.support.Screens.text;
import static com.obtelin.software.support.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.support.ShopRecords;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.bank.BankEditActivity;
import com.obtelin.software.ui.activity.bank.BankListActivity;
import com.obtelin.software.ui.activity.bank.ChongZhiActivity;
import com.obtelin.software.ui.activity.bank.TiXianActivity;
import com.obtelin.software.ui.activity.order.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The balance page, a withdrawal paid with a changed pay password, top-up, and the bank cards. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /** The bottom sheet the screen shows (they are all added as "select_picture_dialog"). */
    private static View sheet(FragmentActivity a) {
        // Settle first so the transaction that adds the sheet has run; without it the tag lookup
        // can find nothing.
        AppTestSupport.settle();
        // Every sheet uses the same tag, so the lookup finds the right one only while one sheet is
        // open.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("select_picture_dialog")).getView();
    }

    /** Types the pay password into the dialog; answers the message shown. */
    private static String pay(Dialog dialog, String payPwd) {
        ((EditText) dialog.findViewById(R.id.password_code_view)).setText(payPwd);
        // Typing the password is all it takes to submit here. Settle runs the request, so the
        // latest toast is the answer.
        AppTestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawalWithAChangedPayPassword() {
        Member m = AppTestSupport.newMember();
        // Seeds a pay password of 111111 and one card ending in 2233 for this member, both used
        // further down.
        AppTestSupport.setPayPassword(m, "111111");
        ShopRecords.ok(m, "user", "addBankCard", "account_name", "张三", "card_number", "6222020200112233",
                "bank_name", "工商银行", "branch_name", "北京分行");
        MineBalanceActivity balance = open(MineBalanceActivity.class);
        // A new member starts with 1000.00 and one credit row.
        assertEquals("1000.00", text(balance, R.id.balance_tv));
        assertEquals("+1000.00", text(rows(balance).get(0), R.id.balance_tv02));
        // the points page reads the member info the balance page loaded
        assertEquals("0", text(open(MineBalanceLogActivity.class), R.id.oreView01));

        balance.findViewById(R.id.tixian_tv).performClick();
        TiXianActivity withdraw = next(balance, TiXianActivity.class);
        assertEquals("1000.00", text(withdraw, R.id.balance_tv));
        // With nothing entered, the amount is the first field refused.
        assertEquals("请输入金额", tap(withdraw, R.id.commit_tv));
        withdraw.findViewById(R.id.all_select).performClick();
        // All-select fills the amount with the whole balance.
        assertEquals("1000.00", text(withdraw, R.id.name_tv));
        // 100 then replaces it, and that is the amount withdrawn below.
        type(withdraw, R.id.name_tv, "100");
        assertEquals("请输入支付宝账号", tap(withdraw, R.id.commit_tv));
        type(withdraw, R.id.zhifubaoAccountView, "zhangsan@alipay.example");
        assertEquals("请输入支付宝真实姓名", tap(withdraw, R.id.commit_tv));
        type(withdraw, R.id.zhifubaoAccountView2, "张三");
        withdraw.findViewById(R.id.selectPayMent).performClick();
        ViewGroup cards = sheet(withdraw).findViewById(R.id.bankCardContext);
        assertEquals("工商银行", text(cards.getChildAt(0), R.id.name_tv));
        cards.getChildAt(0).performClick();
        // The label shows the bank name and the card's last four digits, 2233 of 6222020200112233.
        assertEquals("工商银行（尾号2233）", text(withdraw, R.id.payTypeContextTv));

        // the pay password dialog's link: the pay password changed to 222222 with the phone it hands on
        withdraw.findViewById(R.id.commit_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is the amount being paid.
        assertEquals("100", text(dialog.getWindow().getDecorView(), R.id.titles_tv));
        dialog.findViewById(R.id.payword).performClick();
        Intent change = started(withdraw, PasswordActivity.class);
        // The link hands on the member's phone under INTENT_TYPE.
        assertEquals(m.phone, change.getStringExtra(Constant.INTENT_TYPE));
        PasswordActivity password = open(PasswordActivity.class, change);
        assertEquals("交易密码修改", text(password, R.id.header_title));
        // An empty sms code is refused before the passwords are compared.
        assertEquals("请填写完整信息", PasswordTest.submit(password, "", "222222", "222222"));
        String sms = PasswordTest.askSmsCode(password, m.phone);
        assertEquals("两次密码不一致", PasswordTest.submit(password, sms, "222222", "333333"));
        assertEquals("修改成功", PasswordTest.submit(password, sms, "222222", "222222"));

        // The dialog opened before the change now refuses 111111, since the server checks the new
        // password.
        assertEquals("支付密码错误", pay(dialog, "111111"));
        // A fresh dialog is opened for the second try with 222222.
        withdraw.findViewById(R.id.commit_tv).performClick();
        assertEquals("提现申请已提交，请等待审核", pay(ShadowDialog.getLatestDialog(), "222222"));
        assertTrue(withdraw.isFinishing());
        balance.findViewById(R.id.header_right).performClick();
        // The header's link opens the records, and the newest withdrawal is pending with 100.00.
        View record = rows(next(balance, MineMiLiLog2Activity.class)).get(0);
        assertEquals("待处理", text(record, R.id.balance_tv02));
        assertEquals("100.00", text(record, R.id.balance_tv04));
        // Reopening the balance gives 1000.00 less 100.00.
        assertEquals("900.00", text(open(MineBalanceActivity.class), R.id.balance_tv));
    }

    /** The main screen loads the shop info of the member logged in: the points header and the pay dialog's link read it. */
    @Test
    public void mainScreenLoadsTheShopInfoOfTheMemberLoggedIn() {
        // The first member earns points and has their shop info loaded. After the second member
        // logs in, the main screen must load the second member's info: the points page shows 0 and
        // the link carries the second phone.
        Member first = Shop.member();
        Shop.pay(first, Shop.wonOrder(first)); // the order earns points
        open(MineBalanceActivity.class); // loads the first member's shop info
        Member second = AppTestSupport.newMember();
        MainActivity main = Screens.personalPage();
        main.findViewById(R.id.me_points_log_tv).performClick();
        assertEquals("0", text(next(main, MineBalanceLogActivity.class), R.id.oreView01));
        // Built directly on the main screen with an amount of 20 to reach its link without
        // starting a payment.
        PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(main, "20", null);
        dialog.show();
        dialog.findViewById(R.id.payword).performClick();
        assertEquals(second.phone, started(main, PasswordActivity.class).getStringExtra(Constant.INTENT_TYPE));
    }

    /** Top-up: the pay type can be chosen, and the button says it is not open yet. */
    @Test
    public void topUpIsNotOpenYet() {
        AppTestSupport.newMember();
        MineBalanceActivity balance = open(MineBalanceActivity.class);
        balance.findViewById(R.id.chongzhi_tv).performClick();
        ChongZhiActivity topUp = next(balance, ChongZhiActivity.class);
        // Alipay is the pay type shown before any choice.
        assertEquals("使用支付宝支付充值", text(topUp, R.id.payTypeContextTv));
        topUp.findViewById(R.id.selectPayMent).performClick();
        // payType02 in the sheet switches the label to WeChat.
        sheet(topUp).findViewById(R.id.payType02).performClick();
        assertEquals("使用微信支付充值", text(topUp, R.id.payTypeContextTv));
        assertEquals("暂未开放", tap(topUp, R.id.commit_tv));
    }

    /** Bank cards: each empty field refused when adding one, and deleting one after asking. */
    @Test
    public void addAndDeleteACard() {
        AppTestSupport.newMember();
        BankListActivity list = open(BankListActivity.class);
        // With no cards yet, the empty view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        list.findViewById(R.id.commit_tv).performClick();
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        BankEditActivity edit = open(BankEditActivity.class, add.intent);
        assertEquals("添加银行卡", text(edit, R.id.header_title));
        assertEquals("请填写银行卡持卡人姓名", tap(edit, R.id.commit_tv));
        type(edit, R.id.name_tv, "张三");
        assertEquals("请填写银行卡号", tap(edit, R.id.commit_tv));
        // A short number with a dash passes the empty check. Its format is refused only after the
        // bank and branch are filled, so the format check comes last.
        type(edit, R.id.phone_tv, "6222-0202");
        assertEquals("请填写银行", tap(edit, R.id.commit_tv));
        type(edit, R.id.bank_name_tv, "工商银行");
        assertEquals("请填写银行分行", tap(edit, R.id.commit_tv));
        type(edit, R.id.bank_name_help_tv, "北京分行");
        assertEquals("银行卡号格式不正确", tap(edit, R.id.commit_tv));
        type(edit, R.id.phone_tv, "6222020200112233");
        assertEquals("添加成功", tap(edit, R.id.commit_tv));
        assertTrue(edit.isFinishing());
        // The edit screen's result is handed back to the list by hand; the two screens are built
        // separately, so Robolectric does not deliver it.
        shadowOf(list).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppTestSupport.settle();
        View card = rows(list).get(0);
        assertEquals("张三", text(card, R.id.name_tv));
        // The card number is masked with six stars before its last four digits.
        assertEquals("******2233", text(card, R.id.card_no_tv));

        card.findViewById(R.id.card_no_tv).performClick();
        assertEquals("确定要删除？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
        // Cancelling keeps the card, and the list still has one row.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cancel);
        assertEquals(1, rows(list).size());
        card.findViewById(R.id.card_no_tv).performClick();
        // Confirming deletes the card and empties the list.
        assertEquals("删除成功", tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm));
        assertEquals(0, rows(list).size());
    }

    /** The bank card sheet closed before its list arrives: the late answer is dropped. */
    @Test
    public void bankCardSheetClosedBeforeItsListArrives() {
        Member m = AppTestSupport.newMember();
        ShopRecords.ok(m, "user", "addBankCard", "account_name", "张三", "card_number", "6222020200112233",
                "bank_name", "工商银行", "branch_name", "北京分行");
        // The screen gets the balance as STRING_EXTRA, as the balance page would pass it.
        TiXianActivity withdraw = open(TiXianActivity.class, "STRING_EXTRA", "1000.00");
        withdraw.findViewById(R.id.selectPayMent).performClick();
        FragmentManager fm = withdraw.getSupportFragmentManager();
        // Running the pending transaction makes the sheet exist, so it can be found and dismissed
        // before the card list answers.
        fm.executePendingTransactions();
        ((DialogFragment) fm.findFragmentByTag("select_picture_dialog")).dismiss();
        fm.executePendingTransactions();
        // Settle lets the card list's answer arrive after the sheet is gone.
        AppTestSupport.settle();
        // The label keeps its default text, so no card was chosen from the late answer.
        assertEquals("选择银行卡", text(withdraw, R.id.payTypeContextTv));
    }
}
