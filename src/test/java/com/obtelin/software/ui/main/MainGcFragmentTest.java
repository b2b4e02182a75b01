/*
 * Seeds the server with twelve shared pictures split between two owners plus one unshared picture,
 * then opens the main screen as a third member and checks the plaza grid against the server's own
 * list answers. The checks cover pages of ten, search by title, pull-up for the next page and
 * pull-down for a refresh, and the access-password dialog that must accept the right password
 * before the detail screen starts. Each test instance puts a nanoTime-based prefix on its titles,
 * so searching by it finds only that instance's pictures. drag sends raw touches to the
 * pull-to-refresh view, and nextStartedActivity reads the started-activity queue.
 */
package com.obtelin.software.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.my.PicGcDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The picture plaza, the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainGcFragmentTest {

    /**
     * Differs per instance, so pictures left on the server by other tests never match this test's
     * searches.
     */
    private final String tag = "gc" + System.nanoTime();
    private MainActivity activity;
    private PullToRefreshGridView refreshView;
    private GridView grid;

    @Before
    public void setUp() {
        AppTestSupport.Member owner = AppTestSupport.newMember();
        AppTestSupport.Member other = AppTestSupport.newMember();
        // Even i goes to owner and odd i to other; picture i gets password "pwd" + i, which the
        // password test relies on.
        for (int i = 0; i < 12; i++) {
            MainPictures.add(i % 2 == 0 ? owner : other, tag + " 第" + i + "张", "pwd" + i, true);
        }
        // Carries the same prefix but is not shared, so the count of 12 below also proves it stays
        // off the plaza.
        MainPictures.add(owner, tag + " 未分享", "pwd", false);
        // Made last, so the screen runs as a member who owns none of the pictures.
        AppTestSupport.newMember();   // the viewer
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        refreshView = activity.findViewById(R.id.gc_grid_view);
        // The grid is taken as the second child of the pull-to-refresh view.
        grid = (GridView) refreshView.getChildAt(1);
    }

    @Test
    public void showsSharedPicturesOfAllMembersInServerOrderAPageAtATime() {
        // Before any search the grid must match the server's first page of ten, in the server's
        // order.
        assertEquals(MainPictures.titles("cltc-enpic/enpic/gc/list?pages=1&row=10"), shownTitles());

        search(tag);
        // Twenty rows in one request return all twelve tagged pictures in the order the grid
        // should end with.
        List<String> all = MainPictures.titles("cltc-enpic/enpic/gc/list?searchKey=" + tag + "&pages=1&row=20");
        assertEquals(12, all.size());
        assertEquals(all.subList(0, 10), shownTitles());

        // Scrolling to the last cell puts the grid at its end, where an upward pull asks for the
        // next page.
        grid.setSelection(grid.getCount() - 1);
        AppTestSupport.settle();
        drag(-300);   // pull up at the end: the next page
        // The second page adds the remaining two pictures after the first ten.
        assertEquals(all, shownTitles());

        grid.setSelection(0);
        AppTestSupport.settle();
        // A refresh drops the added page, leaving page 1 only.
        drag(300);    // pull down at the top: page 1 again
        assertEquals(all.subList(0, 10), shownTitles());
    }

    @Test
    public void searchNarrowsByTitle() {
        // Indexes run 0 to 11, so "第3张" appears in one title only.
        search(tag + " 第3张");
        List<String> titles = shownTitles();
        assertEquals(1, titles.size());
        assertEquals(tag + " 第3张", titles.get(0));
    }

    @Test
    public void accessPasswordIsCheckedBeforeThePictureOpens() {
        // Picture 5's password is pwd5; pwd4 belongs to picture 4 and must be refused.
        search(tag + " 第5张");
        tapFirstCell();
        enterPassword("pwd4");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No screen started, since the password check failed.
        assertNull(nextStartedActivity());

        tapFirstCell();
        // The right password starts the plaza detail screen with the picture passed as a
        // serializable extra.
        enterPassword("pwd5");
        Intent intent = nextStartedActivity();
        assertEquals(PicGcDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tag + " 第5张", ((JmEnpicVo) intent.getSerializableExtra("OBJECT_EXTRA")).getEnpicTitle());
    }

    private void search(String key) {
        ((EditText) activity.findViewById(R.id.gc_search_ct)).setText(key);
        activity.findViewById(R.id.gc_search_tv).performClick();
        AppTestSupport.settle();
    }

    private List<String> shownTitles() {
        ListAdapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    private void tapFirstCell() {
        // After the narrowing search the first laid-out cell is the only one.
        grid.getChildAt(0).performClick();
        AppTestSupport.settle();
    }

    private void enterPassword(String pwd) {
        // The dialog opened by the tap is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_ct)).setText(pwd);
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.settle();
    }

    /** The first activity started that is not the permission request MainActivity makes. */
    private Intent nextStartedActivity() {
        Intent next;
        // Each call removes one intent from the queue; the loop body is empty and the result is
        // null once the queue runs dry.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        float x = refreshView.getWidth() / 2f;
        // Starts at the centre; a negative dy pulls up: for -300 the touch goes y0, y0-150, y0-300
        // over 100 ms.
        float y0 = refreshView.getHeight() / 2f;
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y0 + dy / 2, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y0 + dy, 0));
        // Lets the load started by the pull finish before the grid is read.
        AppTestSupport.settle();
    }
}
