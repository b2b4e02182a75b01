/*
 * Checks the review picture pager. A plain host activity starts it through the static helper at
 * index 1 of three reviews, and the captured intent is used to build the pager activity. The title
 * must read 2/3 at first. After paging to the last item, the title must read 3/3 and one of the
 * pager's pages must show that review's text.
 */
package com.obtelin.software.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obtelin.software.R;
import com.obtelin.software.model.product.Review;
import com.obtelin.software.ui.activity.product.ReviewImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReviewImagePagerActivityTest {

    /** Opened at picture 2 of 3 the title reads 2/3; paging on updates it and the page shows its text. */
    @Test
    public void pagesWithPositionInTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Review> reviews = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Review r = new Review();
            r.reviewContent = "图" + i;
            r.reviewImage = "drawable://" + R.mipmap.placeholder_1;
            reviews.add(r);
        }
        ReviewImagePagerActivity.startImagePagerActivity(host, reviews, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        ReviewImagePagerActivity activity = Robolectric.buildActivity(ReviewImagePagerActivity.class, started).setup().get();
        TextView title = activity.findViewById(R.id.header_title);
        assertEquals("2/3", title.getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // Runs the queued main-thread work, so the page change has been handled before the title
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", title.getText().toString());
        boolean shown = false;
        // The pager holds only the pages near the current one as children, so the text is searched
        // among those rather than at a fixed index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.title_tv);
            shown |= "图3".equals(t.getText().toString());
        }
        assertTrue(shown);
    }
}
