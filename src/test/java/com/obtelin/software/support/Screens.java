package com.obtelin.software.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Opening screens, reading their texts and list rows, tapping, typing and pulling as a person would. */
public final class Screens {

    private Screens() {
    }

    /** Starts the screen (with extras given as key, value, ...) and waits for its network answers. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** The screen the activity started last (checked), opened. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The main screen switched to its personal page tab, the member's info loaded. */
    public static MainActivity personalPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tg_bottom_tabs)).getChildAt(1).performClick();
        AppTestSupport.settle();
        return main;
    }

    /** Taps the view and waits for the network; answers the latest toast. */
    public static String tap(Activity a, int id) {
        return tap(a.getWindow().getDecorView(), id);
    }

    public static String tap(View parent, int id) {
        parent.findViewById(id).performClick();
        AppTestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static ListView list(Activity a) {
        ViewGroup ptr = a.findViewById(R.id.base_listview);
        for (int i = 0; i < ptr.getChildCount(); i++) {
            if (ptr.getChildAt(i) instanceof ListView) {
                return (ListView) ptr.getChildAt(i);
            }
        }
        throw new AssertionError("no ListView in base_listview");
    }

    /** The rows of the screen's pull-to-refresh list (base_listview), as its adapter draws them. */
    public static List<View> rows(Activity a) {
        ListView list = list(a);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Scrolls the list to its end and drags up on it (load more); then waits for the network. */
    public static void pullUp(Activity a) {
        ListView list = list(a);
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        drag(a.findViewById(R.id.base_listview), 400, 100);
        AppTestSupport.settle();
    }

    /** A vertical drag from y0 to y1 delivered through dispatchTouchEvent. */
    public static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, actions[i], 50, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
