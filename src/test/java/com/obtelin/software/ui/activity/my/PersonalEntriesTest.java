package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.bank.BankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal page's entries to the balance, log, password, invite and gift pages, with the extras each reads. */
@RunWith(RobolectricTestRunner.class)
public class PersonalEntriesTest {

    @Test
    public void entriesOpenTheirPages() {
        Member m = AppTestSupport.newMember();
        MainActivity main = Screens.personalPage();
        Object[][] entries = {
                {R.id.me_login_pwd_tv, LoginPasswordActivity.class, "修改登录密码", null},
                {R.id.me_balance_tv, MineBalanceActivity.class, null, null},
                {R.id.me_bank_tv, BankListActivity.class, null, null},
                {R.id.me_points_log_tv, MineBalanceLogActivity.class, null, null},
                {R.id.me_bond_log_tv, MineMiLiLogActivity.class, null, null},
                {R.id.me_income_log_tv, MineCommissionLogActivity.class, "收益明细", "income"},
                {R.id.me_consume_log_tv, MineCommissionLogActivity.class, "消费明细", "consume"},
                {R.id.me_huoyue_log_tv, MineHuoYueLogActivity.class, null, null},
                {R.id.me_choujiang_tv, ChouJiangLogActivity.class, null, null},
                {R.id.me_yaoqing_input_tv, YaoQingInputActivity.class, null, null},
                {R.id.me_yaoqing_log_tv, YaoQingLogActivity.class, null, null},
                {R.id.me_qudaili_tv, QuDaiLiLogActivity.class, "渠道代理", null},
                {R.id.me_youhui_libao_tv, YouHuiLiBaoActivity.class, null, null},
                {R.id.me_new_view_tv, NewViewActivity.class, null, null},
        };
        Intent started = null;
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            assertEquals(e[2], started.getStringExtra(Constant.STRING_EXTRA));
            assertEquals(e[3], started.getStringExtra(Constant.TYPE));
            if (e[1] == LoginPasswordActivity.class) {
                assertEquals(m.phone, started.getStringExtra(Constant.INTENT_TYPE));
            }
        }
        // the last one: the bare page whose back control closes it
        NewViewActivity page = Robolectric.buildActivity(NewViewActivity.class, started).setup().get();
        page.findViewById(R.id.backView).performClick();
        assertTrue(page.isFinishing());
    }
}
