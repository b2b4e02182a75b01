/*
 * Drives MainActivity under Robolectric, checking that bottom-tab clicks and horizontal swipes on
 * the pager keep the selected tab and the current page in step, and that the back key first shows
 * a warning toast and then calls System.exit(0) on a second press within two seconds. setUp builds
 * and settles the screen before the pager and tab views are looked up, and each test works through
 * the private helpers swipe, back and assertPage. The exit is caught by installing NoExit, which
 * turns the exit request into an ExitCalled exception carrying the status; the previous security
 * manager is put back in a finally block.
 */
package com.obtelin.software.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The main screen: its two tabs and pages move together; back twice within 2 s ends the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ViewPager pager;
    private ViewGroup tabs;

    @Before
    public void setUp() {
        AppTestSupport.newMember();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending work so the screen has loaded before its views are looked up.
        AppTestSupport.settle();
        pager = activity.findViewById(R.id.vp_main_container);
        tabs = activity.findViewById(R.id.tg_bottom_tabs);
    }

    @Test
    public void tappingATabOrSwipingSwitchesPageAndTabTogether() {
        assertPage(0);

        tabs.getChildAt(1).performClick();
        assertPage(1);

        swipe(20, 300);   // finger moves right: back to the first page
        assertPage(0);

        // The finger moves left, so the pager goes forward to the second page.
        swipe(300, 20);
        assertPage(1);
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsEnds() {
        // dispatchKeyEvent answers true when the activity handled the key.
        assertTrue(back());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        // Kept so the finally block can restore it and later tests run with the JVM's usual
        // manager.
        SecurityManager previous = System.getSecurityManager();
        try {
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            // A JVM that refuses to install a security manager throws here; the test is then
            // skipped rather than failed.
            assumeTrue("this JVM cannot intercept System.exit", false);
        }
        try {
            // A second press inside the window makes checkExit throw ExitCalled out of this call,
            // so fail is reached only if no exit was requested.
            back();
            fail("the second back did not end the app");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void backAgainAfterTwoSecondsOnlyWarnsAgain() throws InterruptedException {
        back();
        // Clears the first toast, so the assertion below can only see one shown by the second
        // press.
        ShadowToast.reset();
        // 2100 ms passes the two-second window with a 100 ms margin.
        Thread.sleep(2100);   // the code measures the gap with the wall clock

        assertTrue(back());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private void assertPage(int index) {
        assertEquals(index, pager.getCurrentItem());
        // Each tab must be selected exactly when its index is the page: for page 1, tab 0 is
        // unselected and tab 1 selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals("tab " + i, i == index, tabs.getChildAt(i).isSelected());
        }
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Touches run along the vertical middle, so the gesture is purely horizontal.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves 10 ms apart, each covering a tenth of the distance: from 20 to 300 the x
        // values are 48, 76, and so on up to 300.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the pager finish moving before the page is checked.
        AppTestSupport.settle();
    }

    private boolean back() {
        // Sends a key-down only.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Extends SecurityException because checkExit may only throw that type; it carries the
     * requested exit status.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Turns System.exit into an exception, so the test JVM lives on. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Throwing here stops System.exit before the JVM ends.
            throw new ExitCalled(status);
        }

        /**
         * Allows every other permission check, so installing this manager does not disturb the
         * rest of the test.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
