/*
 * Each test builds the about-us screen against the shared test backend. The after hook puts the
 * version config back to 1.0.0 with both update flags at 0, because the update tests change it on
 * a backend later tests also use. checkVersion empties the cached config list, taps the version
 * row and waits until the list fills again, which marks the server's answer. Settle then lets the
 * toast or the dialog appear. updatePrompt finds the update dialog by its tag, and null means none
 * was shown.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtelin.software.R;
import com.obtelin.software.backend.Backend;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.updateapkutils.UpdateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** About us: the version, the email and web pages from the server's config, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class AccountAboutUsTest {

    @After
    public void restoreTheServersConfig() {
        Backend backend = AppTestSupport.backend();
        backend.setConfig("version", "1.0.0");
        backend.setConfig("up_state", "0");
        backend.setConfig("must_update", "0");
    }

    private static AboutUsActivity checkVersion() {
        AppTestSupport.newMember();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The list is emptied before the tap so the wait below can tell a fresh answer from config
        // already loaded by an earlier screen.
        Constant.jmSystemConfigVos = new ArrayList<>();
        about.findViewById(R.id.version_url_ll).performClick();
        AppTestSupport.waitFor(() -> !Constant.jmSystemConfigVos.isEmpty());   // the answer has come
        // The wait only proves the config arrived. Settle runs the work that follows it, the toast
        // or the dialog, before the caller checks.
        AppTestSupport.settle();
        return about;
    }

    private static DialogFragment updatePrompt(AboutUsActivity about) {
        return (DialogFragment) about.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
    }

    @Test
    public void showsTheVersionAndTheConfigsEmailAndOpensTheWebPages() {
        AppTestSupport.newMember();
        // The main screen fills the config, and the about screen reads the email from it, so the
        // config must be loaded before that screen is built.
        Constant.jmSystemConfigVos = new ArrayList<>();
        Robolectric.buildActivity(MainActivity.class).setup();   // the main screen loads the config
        AppTestSupport.waitFor(() -> !Constant.jmSystemConfigVos.isEmpty());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("service@obtelin.example", ((TextView) about.findViewById(R.id.email_tv)).getText().toString());

        about.findViewById(R.id.website_ll).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        // The site link is the backend's base url plus "site", so it follows whichever server the
        // test runs against.
        assertEquals(AppTestSupport.backend().baseUrl() + "site", site.getStringExtra("url"));
        about.findViewById(R.id.agreement_ys_ll).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals(Constant.yszc, privacy.getStringExtra("url"));
    }

    @Test
    public void theServersVersionBeingTheAppsIsUpToDate() {
        AboutUsActivity about = checkVersion();
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        // Being up to date shows only a toast and adds no dialog fragment.
        assertNull(updatePrompt(about));
    }

    @Test
    public void anotherReleasedVersionPromptsAForcedUpdate() {
        Backend backend = AppTestSupport.backend();
        // The three flags go together: a different version, up_state 1 and must_update 1. The test
        // expects a dialog that cannot be cancelled.
        backend.setConfig("version", "1.1.0");
        backend.setConfig("up_state", "1");
        backend.setConfig("must_update", "1");
        AboutUsActivity about = checkVersion();
        DialogFragment prompt = updatePrompt(about);
        assertFalse(prompt.isCancelable());
        assertEquals("1. 修复已知问题\n2. 优化使用体验",
                ((TextView) prompt.getDialog().findViewById(R.id.update_content_tv)).getText().toString());
        // The forced update shows the dialog alone, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherVersionNotYetReleasedSaysNothing() {
        // Only the version is changed, and up_state and must_update keep their values. The check
        // then shows neither a dialog nor a toast.
        AppTestSupport.backend().setConfig("version", "1.1.0");
        AboutUsActivity about = checkVersion();
        assertNull(updatePrompt(about));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
