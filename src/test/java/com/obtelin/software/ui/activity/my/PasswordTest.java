package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.open;
import static com.obtelin.software.support.Screens.tap;
import static com.obtelin.software.support.Screens.text;
import static com.obtelin.software.support.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.order.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Changing the login password with a captcha and an SMS code; setting the pay password from the personal page (changing it: BalanceTest). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** Asks for the SMS code through the captcha dialog, as a person reading the captcha would; answers the code. */
    static String askSmsCode(Activity screen, String phone) {
        tap(screen, R.id.item_tv_01);
        Dialog captcha = ShadowDialog.getLatestDialog();
        String key = ReflectionHelpers.getField(captcha, "captchaKey");
        ((EditText) captcha.findViewById(R.id.captcha_code_ct)).setText(AppTestSupport.backend().captchaCode(key));
        tap(captcha.getWindow().getDecorView(), R.id.dialog_btn_positive);
        assertTrue(text(screen, R.id.item_tv_01).matches("\\d+s")); // counting down
        return AppTestSupport.backend().smsCode(phone);
    }

    /** Fills the SMS code and the new password twice, submits; answers the message shown. */
    static String submit(Activity screen, String code, String pwd, String again) {
        type(screen, R.id.item_et_02, code);
        type(screen, R.id.item_et_03, pwd);
        type(screen, R.id.item_et_04, again);
        return tap(screen, R.id.item_tv_02);
    }

    private static int login(Member m, String pwd) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", m.phone);
        body.addProperty("pwd", pwd);
        return AppTestSupport.call("POST", "cltc-member/front/userLogin", body).get("code").getAsInt();
    }

    /** Empty fields, two different passwords and a wrong SMS code are refused; then the new password logs in. */
    @Test
    public void loginPasswordChanges() {
        Member m = AppTestSupport.newMember();
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, Constant.STRING_EXTRA, "修改登录密码", Constant.INTENT_TYPE, m.phone);
        assertEquals(m.phone, text(screen, R.id.item_et_01));
        assertEquals("请填写完整信息", submit(screen, "", "newpwd888", "newpwd888"));
        String sms = askSmsCode(screen, m.phone);
        assertEquals("两次密码不一致", submit(screen, sms, "newpwd888", "newpwd999"));
        assertEquals("短信验证码错误", submit(screen, sms.equals("000000") ? "111111" : "000000", "newpwd888", "newpwd888"));
        assertEquals("修改成功", submit(screen, sms, "newpwd888", "newpwd888"));
        assertTrue(screen.isFinishing());
        assertEquals(200, login(m, "newpwd888"));
        assertEquals(400, login(m, m.pwd));
    }

    /** A new member sets the pay password from the personal page's 交易密码; a deposit is then paid with it. */
    @Test
    public void payPasswordSetFromThePersonalPage() {
        Member m = AppTestSupport.newMember();
        MainActivity main = Screens.personalPage();
        main.findViewById(R.id.me_pay_pwd_tv).performClick();
        PasswordActivity screen = Screens.next(main, PasswordActivity.class);
        assertEquals("交易密码", text(screen, R.id.header_title));
        assertEquals("修改成功", submit(screen, askSmsCode(screen, m.phone), Shop.PAY_PWD, Shop.PAY_PWD));
        Shop.deposit(m, AppTestSupport.backend().relist("3"));
    }
}
