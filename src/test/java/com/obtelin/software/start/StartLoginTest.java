/*
 * Tests LoginActivity: its checks on empty input, a wrong password, a successful login that a
 * later SplashActivity restores, and its links to the register and reset screens. Before each test
 * a new member is created and login state is cleared in the "jm_user_info" and "jm_user"
 * preferences and in the static Constant fields, so nothing from an earlier test carries a login
 * over. logIn is package-visible and is reused by StartResetPasswordTest to check which password
 * is accepted.
 */
package com.obtelin.software.start;

import static com.obtelin.software.start.StartSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.LoginActivity;
import com.obtelin.software.ui.activity.LoginGetPwd2Activity;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.RegisterActivity;
import com.obtelin.software.ui.activity.SplashActivity;
import com.obtelin.software.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in on LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Created fresh for each test; its phone and pwd are valid credentials.
     */
    private Member member;

    @Before
    public void loggedOut() {
        member = AppTestSupport.newMember();
        // Both stores are cleared because, as the success test shows, SplashActivity refills
        // Constant.tokenId and geUserInfoVo from the preferences, so clearing only one of them
        // would leave a login behind.
        SharedPreferenceUtil.saveString("jm_user_info", "");
        SharedPreferenceUtil.saveString("jm_user", "");
        Constant.tokenId = null;
        Constant.geUserInfoVo = null;
    }

    /** Types phone and password into a new login screen and taps 登录. */
    static LoginActivity logIn(String phone, String pwd) {
        // Each call builds a new activity, so a test that logs in twice gets two separate screens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_login_phone, phone);
        type(login, R.id.cet_login_pwd, pwd);
        login.findViewById(R.id.btn_login_commit).performClick();
        // settle waits for the login request to finish, so the toast or the started activity can
        // be seen afterwards.
        AppTestSupport.settle();
        return login;
    }

    @Test
    public void emptyPhoneOrPasswordIsRefused() {
        // The phone is checked first; with it empty, no request is made and no screen opens.
        LoginActivity login = logIn("", "x");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_phone, member.phone);
        type(login, R.id.cet_login_pwd, "");
        // The same screen is reused, and no settle is needed because the empty-password refusal
        // happens locally.
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // Appending "x" makes the password wrong while the phone is still registered.
        LoginActivity login = logIn(member.phone, member.pwd + "x");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void successOpensTheMainScreenAndIsRemembered() {
        LoginActivity login = logIn(member.phone, member.pwd);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored user info belongs to the member who logged in.
        assertEquals(member.id, Constant.geUserInfoVo.user_id);

        // a restart: the login state comes back from the preferences
        Constant.tokenId = null;
        // With the static fields cleared, only the preferences saved by the login can send the new
        // splash straight to MainActivity and refill tokenId and geUserInfoVo.
        Constant.geUserInfoVo = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(member.id, Constant.tokenId);
        assertEquals(member.id, Constant.geUserInfoVo.user_id);
    }

    @Test
    public void linksOpenRegisterAndReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerView).performClick();
        // getNextStartedActivity consumes one started intent per call, so both links can be
        // checked in order on the same screen.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.getPwdView).performClick();
        assertEquals(LoginGetPwd2Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
