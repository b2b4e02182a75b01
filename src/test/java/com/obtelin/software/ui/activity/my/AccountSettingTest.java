/*
 * Tests the settings screen reached from the main screen. Logging out starts the login screen,
 * finishes both settings and main, and empties the stored user info. A fresh splash screen, once
 * its consent dialog is accepted, then goes to login with an empty token. The second test checks
 * the page each entry starts. The started helper reads the class of the next started activity from
 * the shadow, which takes it off the queue, so each call sees the following one.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.LoginActivity;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.SplashActivity;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: log out, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutClearsTheLoginAndTheNextStartAsksForOne() {
        AppTestSupport.newMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settle lets the main screen's loading finish before its settings entry is tapped.
        AppTestSupport.settle();
        main.findViewById(R.id.me_account_setting_tv).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), toSettings.getComponent().getClassName());
        // The settings screen is built from the intent main started, as a real launch would build
        // it.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class, toSettings).setup().get();

        settings.findViewById(R.id.commit_tv).performClick();
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertTrue(settings.isFinishing());
        // Logging out finishes the main screen as well as settings.
        assertTrue(main.isFinishing());
        // The stored user info reads as an empty string after logout.
        assertEquals("", SharedPreferenceUtil.getString("jm_user_info"));

        // the app started again: the consent dialog, then the login screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(LoginActivity.class.getName(), started(splash));
        // The token in memory is empty too, so the splash has no login to carry on with.
        assertEquals("", Constant.tokenId);
    }

    @Test
    public void entriesOpenFeedbackAboutUsAndThePrivacyPolicy() {
        AppTestSupport.newMember();
        // Built with no intent, since the entries need none.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.yijian_fankui_ll).performClick();
        assertEquals(MineFeedKActivity.class.getName(), started(settings));
        settings.findViewById(R.id.about_us_ll).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(settings));
        settings.findViewById(R.id.agreement_ys_ll).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        // The privacy link is the app's constant and does not come from the server's config.
        assertEquals(Constant.yszc, web.getStringExtra("url"));
    }
}
