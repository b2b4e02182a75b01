/*
 * Drives the privacy consent that SplashActivity runs on launch. A FirstCommitDialog carries
 * clickable agreement links, a TwoCommitDialog follows a refusal, and the tests check which screen
 * comes next. They rely on the choice being stored across activity instances. After agreeing,
 * later starts skip the dialog and go straight to LoginActivity; after refusing twice the splash
 * finishes, and the next start asks again. ShadowDialog.reset runs before each relaunch, so
 * getLatestDialog reports only dialogs from that launch.
 */
package com.obtelin.software.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.FirstCommitDialog;
import com.obtelin.software.customizedialog.TwoCommitDialog;
import com.obtelin.software.ui.activity.LoginActivity;
import com.obtelin.software.ui.activity.SplashActivity;
import com.obtelin.software.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launch screen's privacy consent, as SplashActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {

    @Test
    public void agreeingOpensLoginAndIsRemembered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent must already be showing right after setup, before anything is tapped.
        assertTrue(consent instanceof FirstCommitDialog && consent.isShowing());
        TextView text = consent.findViewById(R.id.xieyi_tvs);
        assertTrue(text.getText().toString().contains("《用户协议》和《隐私政策》"));

        // the agreement link is drawn orange and opens the agreement page
        ClickableSpan link = ((Spanned) text.getText()).getSpans(12, 13, ClickableSpan.class)[0];
        // The span is found by the character range 12 to 13 of the dialog text, so changing the
        // wording before the link would move it out of this range.
        TextPaint paint = new TextPaint();
        // updateDrawState writes the link's colour into a fresh paint, so the colour can be
        // checked without drawing anything.
        link.updateDrawState(paint);
        assertEquals(ContextCompat.getColor(splash, R.color.orange), paint.getColor());
        link.onClick(text);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constant.zcxy, web.getStringExtra("url"));

        // The positive button is the agreement; it starts LoginActivity and finishes the splash,
        // so going back does not return to it.
        consent.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a later start skips the dialog
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No dialog at all in this launch shows that the earlier agreement was kept.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingTwiceEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The negative button on the first dialog opens a second dialog instead of ending the app.
        consent.findViewById(R.id.dialog_btn_negative).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof TwoCommitDialog && second.isShowing());

        // "查看协议" shows the consent again
        second.findViewById(R.id.dialog_btn_positive).performClick();
        // The second dialog's positive button brings the first dialog back, and the splash keeps
        // running.
        assertTrue(consent.isShowing());
        assertFalse(splash.isFinishing());

        // A refusal now needs two taps: negative on the consent, then negative on the second
        // dialog.
        consent.findViewById(R.id.dialog_btn_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(splash.isFinishing());
        // No activity was started: the app simply ends.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // nothing was remembered: the next start asks again
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // After a double refusal the next launch shows the FirstCommitDialog again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstCommitDialog);
    }
}
