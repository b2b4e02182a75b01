/*
 * Runs ZhuTi01Activity under Robolectric as a logged-in member and checks its goods list, its
 * header picture, the footer shown after paging, and the toast for an unknown topic. The topic
 * helper builds the screen from a "type_intent" extra, sets it up and lets pending work settle, so
 * the first page has already loaded when a test reads it. GoodsViews reads the item names and the
 * footer text from the LRecyclerView and simulates pull down and pull up on it.
 */
package com.obtelin.software.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.ZhuTi01Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZhuTi01ActivityTest {

    /**
     * Each test gets a fresh member from AppTestSupport.newMember, so the screen loads for a
     * logged-in user.
     */
    @Before
    public void logIn() {
        AppTestSupport.newMember();
    }

    private static ZhuTi01Activity topic(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuTi01Activity.class).putExtra("type_intent", id);
        ZhuTi01Activity activity = Robolectric.buildActivity(ZhuTi01Activity.class, intent).setup().get();
        // settle runs after setup so the first page request has finished; without it the list
        // could still be empty when names are read.
        AppTestSupport.settle();
        return activity;
    }

    /** The topic's picture and goods; the next page is empty, so the list says "no more". */
    @Test
    public void topicShowsPictureAndGoodsPaged() {
        ZhuTi01Activity activity = topic("2");
        LRecyclerView list = activity.findViewById(R.id.life_lrv);
        assertEquals(Arrays.asList("紫砂茶具套装", "机械手表", "真丝围巾"), GoodsViews.names(list));
        ImageView picture = activity.findViewById(R.id.zhutiTitleView);
        // The picture starts as placeholder_1 and loads asynchronously; waiting until its drawable
        // comes from a different resource shows that the topic's own image arrived.
        AppTestSupport.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.placeholder_1);

        GoodsViews.pullUp(list);
        // Still three names after the pull up, so the second page added nothing.
        assertEquals(3, GoodsViews.names(list).size());
        assertEquals(activity.getString(R.string.uchat_no_more_data), GoodsViews.footer(list));
    }

    /** A refresh that cannot reach the server ends, so a pull up loads again. */
    @Test
    public void failedRefreshEnds() throws Exception {
        ZhuTi01Activity activity = topic("2");
        LRecyclerView list = activity.findViewById(R.id.life_lrv);
        // callsAnswer(null) makes the following refresh fail to reach the server.
        AppTestSupport.callsAnswer(null);
        GoodsViews.pullDown(list);
        // backend() is called again before the pull up so the next load reaches the server; the
        // no-more footer then shows that the failed refresh ended and let the load run.
        AppTestSupport.backend();
        GoodsViews.pullUp(list);
        assertEquals(activity.getString(R.string.uchat_no_more_data), GoodsViews.footer(list));
    }

    @Test
    public void unknownTopicToastsTheRefusal() {
        // "99" is an id the server does not know, so the only result is the refusal toast.
        topic("99");
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
    }
}
