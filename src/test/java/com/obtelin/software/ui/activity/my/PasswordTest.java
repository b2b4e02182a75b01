package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Changing the login password with a captcha and an SMS code (the pay password: BalanceTest). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static <T extends Activity> T open(Member m, Class<T> screen, String title) {
        AppTestSupport.login(m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(Constant.STRING_EXTRA, title).putExtra(Constant.INTENT_TYPE, m.phone);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Asks for the SMS code through the captcha dialog, as a person reading the captcha would. */
    static void askSmsCode(Activity screen) {
        screen.findViewById(R.id.item_tv_01).performClick();
        AppTestSupport.settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        String key = ReflectionHelpers.getField(captcha, "captchaKey");
        ((EditText) captcha.findViewById(R.id.captcha_code_ct)).setText(AppTestSupport.backend().captchaCode(key));
        captcha.findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.settle();
        assertTrue(text(screen, R.id.item_tv_01).matches("\\d+s")); // counting down
    }

    static void submit(Activity screen, String code, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.item_et_02)).setText(code);
        ((EditText) screen.findViewById(R.id.item_et_03)).setText(pwd);
        ((EditText) screen.findViewById(R.id.item_et_04)).setText(again);
        screen.findViewById(R.id.item_tv_02).performClick();
        AppTestSupport.settle();
    }

    private static int login(Member m, String pwd) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", m.phone);
        body.addProperty("pwd", pwd);
        return AppTestSupport.call("POST", "cltc-member/front/userLogin", body).get("code").getAsInt();
    }

    /** Empty fields and two different passwords are refused; a wrong SMS code too; then the new password logs in. */
    @Test
    public void loginPasswordChanges() {
        Member m = AppTestSupport.newMember();
        LoginPasswordActivity screen = open(m, LoginPasswordActivity.class, "修改登录密码");
        assertEquals("修改登录密码", text(screen, R.id.header_title));
        assertEquals(m.phone, text(screen, R.id.item_et_01));
        submit(screen, "", "newpwd888", "newpwd888");
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        askSmsCode(screen);
        String sms = AppTestSupport.backend().smsCode(m.phone);
        submit(screen, sms, "newpwd888", "newpwd999");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        submit(screen, sms.equals("000000") ? "111111" : "000000", "newpwd888", "newpwd888");
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        submit(screen, sms, "newpwd888", "newpwd888");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(200, login(m, "newpwd888"));
        assertEquals(400, login(m, m.pwd));
    }
}
