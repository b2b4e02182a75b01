/*
 * Tests LoginGetPwd2Activity: a full password reset through the captcha and SMS code, then logins
 * with the new and the old password, and the screen's two agreement links that open
 * WebViewActivity. The reset reuses StartSteps.passCaptcha and waits for the countdown the way
 * registration does, and StartLoginTest.logIn performs both logins.
 */
package com.obtelin.software.start;

import static com.obtelin.software.start.StartSteps.passCaptcha;
import static com.obtelin.software.start.StartSteps.text;
import static com.obtelin.software.start.StartSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.LoginGetPwd2Activity;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password on LoginGetPwd2Activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartResetPasswordTest {

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        Member member = AppTestSupport.newMember();
        LoginGetPwd2Activity reset = Robolectric.buildActivity(LoginGetPwd2Activity.class).setup().get();
        type(reset, R.id.cet_login_phone, member.phone);
        passCaptcha(reset, null);
        // Waiting for the countdown makes sure the SMS code was issued before smsCode reads it.
        AppTestSupport.waitFor(() -> text(reset, R.id.send_code_view).matches("5\\ds"));
        type(reset, R.id.cet_login_code, AppTestSupport.backend().smsCode(member.phone));
        type(reset, R.id.cet_login_pwd, "new654321");
        reset.findViewById(R.id.btn_login_commit).performClick();
        // The screen closes asynchronously once the server accepts the change.
        AppTestSupport.waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The new password alone leads to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(StartLoginTest.logIn(member.phone, "new654321"))
                .getNextStartedActivity().getComponent().getClassName());
        // The member's original password is now refused with the server's message.
        StartLoginTest.logIn(member.phone, member.pwd);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginGetPwd2Activity reset = Robolectric.buildActivity(LoginGetPwd2Activity.class).setup().get();
        reset.findViewById(R.id.xieyi_tv01).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        reset.findViewById(R.id.xieyi_tv02).performClick();
        // The second link's url ends with "article_id=1"; only the first link's target class is
        // checked.
        assertTrue(shadowOf(reset).getNextStartedActivity().getStringExtra("url").endsWith("article_id=1"));
    }
}
