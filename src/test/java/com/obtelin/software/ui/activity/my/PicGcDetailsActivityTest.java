/*
 * Robolectric tests of the screen that shows a picture another member shared to the plaza, run
 * with native graphics and the RealMediaBitmaps shadow so real bytes are decoded. One test shares
 * a picture through the API, switches to a second member and checks that the image is restored and
 * that reporting hands the same picture to the report screen. The others check that load failures
 * close the loading dialog and that a missing extra finishes the screen.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.device.RealMediaBitmaps;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A picture another member shared, opened from the plaza (after its password matched). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmaps.class)
public class PicGcDetailsActivityTest {

    @Test
    public void sharedPictureOpensRestoredAndCanBeReported() throws Exception {
        AppTestSupport.Member owner = AppTestSupport.newMember();
        Bitmap picture = PicTestSupport.samplePicture();
        JmEnpicVo own = PicTestSupport.upload(owner, "广场" + owner.phone, "pw5", picture);
        // Sharing is done directly through the enpic update call with shareStauts 1, which makes
        // the picture appear in the plaza.
        JsonObject share = new JsonObject();
        share.addProperty("id", own.getId());
        share.addProperty("shareStauts", 1);
        AppTestSupport.call("POST", "cltc-enpic/enpic/update", share);

        // The new member created here is the one who views the plaza, so the picture is seen by
        // someone other than its owner.
        AppTestSupport.newMember();
        JmEnpicVo shared = PicTestSupport.find(PicTestSupport.plaza(), own.getEnpicTitle());
        PicGcDetailsActivity screen = Robolectric.buildActivity(PicGcDetailsActivity.class,
                new Intent().putExtra("OBJECT_EXTRA", shared)).setup().get();
        ImageView zoom = screen.findViewById(R.id.zoom_iv);
        AppTestSupport.waitFor(() -> zoom.getDrawable() instanceof BitmapDrawable);
        double restored = PicTestSupport.difference(picture, ((BitmapDrawable) zoom.getDrawable()).getBitmap());
        // The same bound of 10 as for the owner's own view.
        assertTrue("restored looks like the upload: " + restored, restored < 10);

        TextView report = screen.findViewById(R.id.header_right);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        // Reporting starts the report screen with the shared picture as its extra; the matching id
        // shows it is the same picture.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineFeedJBActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(own.getId(), ((JmEnpicVo) started.getSerializableExtra("OBJECT_EXTRA")).getId());
    }

    @Test
    public void aPictureThatCannotBeLoadedClosesTheLoadingDialogWithAMessage() {
        // The same two failing links as in the own-picture test. Each must dismiss the loading
        // dialog and leave the failure toast.
        for (String link : new String[]{"", AppTestSupport.backend().baseUrl() + "files/none.jpg"}) {
            Robolectric.buildActivity(PicGcDetailsActivity.class,
                    new Intent().putExtra("OBJECT_EXTRA", PicTestSupport.unloadable(link))).setup();
            AppTestSupport.waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
            ShadowToast.reset();
        }
    }

    @Test
    public void withoutAPictureTheScreenClosesInsteadOfCrashing() {
        // With no picture extra, the screen finishes itself during setup.
        PicGcDetailsActivity screen = Robolectric.buildActivity(PicGcDetailsActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
