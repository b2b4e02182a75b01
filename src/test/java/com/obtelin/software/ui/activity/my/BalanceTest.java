package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.ShopRecords;
import com.obtelin.software.ui.activity.bank.ChongZhiActivity;
import com.obtelin.software.ui.activity.bank.TiXianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The balance page, a withdrawal paid with a changed pay password, and the top-up page. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View sheet(FragmentActivity a) {
        AppTestSupport.settle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("select_picture_dialog")).getView();
    }

    /** Commits the withdrawal and types the pay password into the dialog it asks with. */
    private static PayOrderPasswordDialog pay(TiXianActivity withdraw, String payPwd) {
        withdraw.findViewById(R.id.commit_tv).performClick();
        PayOrderPasswordDialog dialog = (PayOrderPasswordDialog) ShadowDialog.getLatestDialog();
        if (payPwd != null) {
            ((EditText) dialog.findViewById(R.id.password_code_view)).setText(payPwd);
            AppTestSupport.settle();
        }
        return dialog;
    }

    @Test
    public void withdrawalWithAChangedPayPassword() {
        Member m = AppTestSupport.newMember();
        AppTestSupport.setPayPassword(m, "111111");
        ShopRecords.ok(m, "user", "addBankCard", "account_name", "张三", "card_number", "6222020200112233",
                "bank_name", "工商银行", "branch_name", "北京分行");
        MineBalanceActivity balance = open(MineBalanceActivity.class, null);
        assertEquals("1000.00", text(balance, R.id.balance_tv));
        assertEquals("+1000.00", text(rows(balance).get(0), R.id.balance_tv02));
        // the balance page's member info is the one the points page reads
        MineBalanceLogActivity points = open(MineBalanceLogActivity.class, null);
        assertEquals("0", text(points, R.id.oreView01));
        assertEquals("0.00", text(points, R.id.oreView02));

        balance.findViewById(R.id.tixian_tv).performClick();
        TiXianActivity withdraw = open(TiXianActivity.class, next(balance, TiXianActivity.class));
        assertEquals("1000.00", text(withdraw, R.id.balance_tv));
        withdraw.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.all_select).performClick();
        assertEquals("1000.00", text(withdraw, R.id.name_tv));
        type(withdraw, R.id.name_tv, "100");
        withdraw.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.zhifubaoAccountView, "zhangsan@alipay.example");
        withdraw.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入支付宝真实姓名", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.zhifubaoAccountView2, "张三");
        withdraw.findViewById(R.id.selectPayMent).performClick();
        LinearLayout cards = sheet(withdraw).findViewById(R.id.bankCardContext);
        assertEquals("工商银行", text(cards.getChildAt(0), R.id.name_tv));
        cards.getChildAt(0).performClick();
        assertEquals("工商银行（尾号6222020200112233）", text(withdraw, R.id.payTypeContextTv));

        // the pay password dialog's "forgot" link: changed to 222222 with the phone it hands on
        PayOrderPasswordDialog dialog = pay(withdraw, null);
        assertEquals("100", text(dialog.getWindow().getDecorView(), R.id.titles_tv));
        dialog.findViewById(R.id.payword).performClick();
        Intent change = next(withdraw, PasswordActivity.class);
        assertEquals(m.phone, change.getStringExtra(Constant.INTENT_TYPE));
        PasswordActivity password = open(PasswordActivity.class, change);
        assertEquals("交易密码修改", text(password, R.id.header_title));
        PasswordTest.submit(password, "", "222222", "222222");
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        PasswordTest.askSmsCode(password);
        String sms = AppTestSupport.backend().smsCode(m.phone);
        PasswordTest.submit(password, sms, "222222", "333333");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        PasswordTest.submit(password, sms, "222222", "222222");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.password_code_view)).setText("111111");
        AppTestSupport.settle();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());
        pay(withdraw, "222222");
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());

        balance.findViewById(R.id.header_right).performClick();
        View record = rows(open(MineMiLiLog2Activity.class, next(balance, MineMiLiLog2Activity.class))).get(0);
        assertEquals("待处理", text(record, R.id.balance_tv02));
        assertEquals("100.00", text(record, R.id.balance_tv04));
        assertEquals("900.00", text(open(MineBalanceActivity.class, null), R.id.balance_tv));
    }

    /** Top-up: the pay type can be chosen, and the button says it is not open yet. */
    @Test
    public void topUpIsNotOpenYet() {
        AppTestSupport.newMember();
        MineBalanceActivity balance = open(MineBalanceActivity.class, null);
        balance.findViewById(R.id.chongzhi_tv).performClick();
        ChongZhiActivity topUp = open(ChongZhiActivity.class, next(balance, ChongZhiActivity.class));
        assertEquals("使用支付宝支付充值", text(topUp, R.id.payTypeContextTv));
        topUp.findViewById(R.id.selectPayMent).performClick();
        View sheet = sheet(topUp);
        assertEquals(View.GONE, sheet.findViewById(R.id.payType01).getVisibility());
        sheet.findViewById(R.id.payType02).performClick();
        assertEquals("使用微信支付充值", text(topUp, R.id.payTypeContextTv));
        topUp.findViewById(R.id.commit_tv).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
