/*
 * Sets the server's version, up_state and must_update config values, opens MainActivity, and looks
 * for the UpdateFragment it adds by tag. A forced prompt cannot be cancelled, hides its close
 * control, and on commit downloads the package and starts an install view on a content URI. An
 * optional prompt can be closed. No prompt appears for the same or an older version, or when
 * up_state is "0". setUp snapshots every config value before a test changes any, and restoreConfig
 * writes the three changed values back afterwards, so later tests see the server's original
 * config.
 */
package com.obtelin.software.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.backend.Backend;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.updateapkutils.UpdateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The update check MainActivity makes against the server's system config. */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateCheckTest {

    /**
     * The three config codes each test changes and restoreConfig puts back.
     */
    private static final String[] CODES = {"version", "up_state", "must_update"};
    private final Map<String, String> saved = new HashMap<>();
    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // Snapshots every config entry as code to value before any test changes them.
        for (JsonElement e : AppTestSupport.call("GET", "cltc-config/systemConfig", null).getAsJsonArray("object")) {
            JsonObject c = e.getAsJsonObject();
            saved.put(c.get("code").getAsString(), c.get("value").getAsString());
        }
        AppTestSupport.newMember();
    }

    @After
    public void restoreConfig() {
        for (String code : CODES) {
            backend.setConfig(code, saved.get(code));
        }
    }

    @Test
    public void forcedUpdateCannotBeClosedAndFetchesThePackage() throws Exception {
        // Arguments are version, up_state and must_update: a newer version, updates on, update
        // forced.
        UpdateFragment prompt = start("9.9.9", "1", "1");

        assertNotNull(prompt);
        Dialog dialog = prompt.getDialog();
        assertFalse(prompt.isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close_tv).getVisibility());

        dialog.findViewById(R.id.update_commit_tv).performClick();
        // A one-element array, because the lambda below cannot assign a local variable.
        final Intent[] install = new Intent[1];
        // Polls the started-activity queue, removing one intent per poll, until an ACTION_VIEW
        // intent turns up.
        AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();   // the permission request comes first
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });

        // The install intent uses the package-archive MIME type on a content URI, not a file path.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        // The file behind the URI must hold exactly the body the server returned for the package.
        assertEquals("PK stand-in package download/obtelin-1.0.0.apk", read(install[0]));
        assertTrue(prompt.isAdded());   // a forced prompt stays
    }

    @Test
    public void optionalUpdateCanBeClosed() {
        UpdateFragment prompt = start("9.9.9", "1", "0");

        assertNotNull(prompt);
        assertTrue(prompt.isCancelable());
        View close = prompt.getDialog().findViewById(R.id.update_close_tv);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        AppTestSupport.settle();
        // Closing removes the prompt, so the tag lookup finds nothing.
        assertNull(prompt());
    }

    @Test
    public void noPromptForTheSameVersionOrWhenUpdatesAreOff() {
        assertNull(start("1.0.0", "1", "1"));   // the app's own versionName
        // A newer version, but up_state "0" turns updates off.
        assertNull(start("9.9.9", "0", "1"));
    }

    @Test
    public void noPromptWhenTheServerListsAnOlderVersion() {
        // A server version lower than the app's own must not prompt.
        assertNull(start("0.9.9", "1", "1"));
    }

    private UpdateFragment start(String version, String upState, String mustUpdate) {
        // Config is set before the activity is built, since the check runs when the screen starts.
        backend.setConfig("version", version);
        backend.setConfig("up_state", upState);
        backend.setConfig("must_update", mustUpdate);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        return prompt();
    }

    private UpdateFragment prompt() {
        return (UpdateFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
    }

    private String read(Intent intent) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the stream; the loop copies 1 KB chunks until read returns -1.
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
