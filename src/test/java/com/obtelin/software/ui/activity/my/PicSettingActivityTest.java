/*
 * Drives PicSettingActivity under Robolectric, with native graphics and the RealMediaBitmaps
 * shadow. The tests check that commit refuses a missing title, password or picture. They check
 * that an uploaded picture reaches the server scrambled but the same size, and that a failed
 * upload can be retried with the picture already chosen. The last test checks that a camera
 * capture becomes the preview only when it succeeds. Each test starts from a new member made by
 * AppTestSupport.newMember. Uploads, list lookups and the stored file go through PicTestSupport,
 * and outcomes are read from the latest toast or from server lists.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/** Uploading a picture: it is scrambled, uploaded and committed, then listed as the member's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmaps.class)
public class PicSettingActivityTest {

    @Test
    public void emptyTitleOrPasswordAndMissingPictureAreRefused() {
        AppTestSupport.newMember();
        PicSettingActivity screen = Robolectric.buildActivity(PicSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.title_ct)).setText("风景");
        // Only the title is filled, so this first commit is refused for the empty password before
        // any picture is looked at.
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals("标题和密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.pwd_ct)).setText("1234");
        // Title and password are both set now but nothing was chosen, so the refusal moves on to
        // the picture check.
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals("图像不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenPictureIsScrambledUploadedAndListedAsOwn() throws Exception {
        AppTestSupport.Member member = AppTestSupport.newMember();
        Bitmap picture = PicTestSupport.samplePicture();
        // The title carries the member's phone so that find() picks this upload by title rather
        // than one made by another member.
        JmEnpicVo vo = PicTestSupport.upload(member, "上传" + member.phone, "pw42", picture);

        assertEquals("pw42", vo.getEnpicPwd());
        // A fresh upload starts unshared, with share status 0, which is why the plaza lookup on
        // the next line must come back null.
        assertEquals(0, vo.getShareStauts());
        assertNull("not in the plaza before it is shared", PicTestSupport.find(PicTestSupport.plaza(), vo.getEnpicTitle()));
        // The stored file keeps the 330×250 bounds of the sample even though, per samplePicture,
        // those sides are not whole tiles.
        Bitmap stored = PicTestSupport.stored(vo);
        assertEquals(picture.getWidth(), stored.getWidth());
        assertEquals(picture.getHeight(), stored.getHeight());
        // difference() gives the mean gap per colour channel on 0..255. A file stored exactly as
        // chosen would score near 0, so a gap above 40 shows the server got a changed picture.
        double difference = PicTestSupport.difference(picture, stored);
        assertTrue("the server holds a scrambled picture: " + difference, difference > 40);
    }

    @Test
    public void afterAFailedUploadTheChosenPictureCanBeSubmittedAgain() throws Exception {
        AppTestSupport.Member member = AppTestSupport.newMember();
        Bitmap picture = PicTestSupport.samplePicture();
        PicSettingActivity screen = Robolectric.buildActivity(PicSettingActivity.class).setup().get();
        PicTestSupport.choosePicture(screen, R.id.show_pic_iv, picture);
        ((EditText) screen.findViewById(R.id.title_ct)).setText("重传" + member.phone);
        ((EditText) screen.findViewById(R.id.pwd_ct)).setText("pw7");
        // The canned answer's code is 500 and its message, 上传失败, is the toast the first commit
        // must show.
        AppTestSupport.callsAnswer("{\"code\":500,\"message\":\"上传失败\"}");
        screen.findViewById(R.id.commit_tv).performClick();
        AppTestSupport.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // backend() is called before the retry. The second click reuses the picture chosen before
        // the failure, with no new choosePicture call.
        AppTestSupport.backend();
        screen.findViewById(R.id.commit_tv).performClick();
        AppTestSupport.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        JmEnpicVo vo = PicTestSupport.find(PicTestSupport.ownPictures(member), "重传" + member.phone);
        // A stored width equal to the sample's 330 shows that the retry sent the same picture.
        assertEquals(picture.getWidth(), PicTestSupport.stored(vo).getWidth());
    }

    @Test
    public void photoFromTheCameraIsTheChosenPictureAndACancelledOneIsNot() throws Exception {
        AppTestSupport.newMember();
        PicSettingActivity screen = Robolectric.buildActivity(PicSettingActivity.class).setup().get();
        screen.findViewById(R.id.show_pic_iv).performClick();
        // settle() runs before the tag lookup so that the chooser sheet opened by the click is in
        // the fragment manager.
        AppTestSupport.settle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
        sheet.getDialog().findViewById(R.id.take_photo_tv).performClick();
        // The take-photo row must start an image-capture request for a result, which is then
        // answered by hand.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture returns RESULT_CANCELED with no data. Commit must still report that
        // no picture was chosen.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        ((EditText) screen.findViewById(R.id.title_ct)).setText("相机");
        ((EditText) screen.findViewById(R.id.pwd_ct)).setText("1");
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals("图像不能为空", ShadowToast.getTextOfLatestToast());

        sheet.getDialog().findViewById(R.id.take_photo_tv).performClick();
        camera = shadowOf(screen).getNextStartedActivityForResult();
        // The photo is written where the capture intent's EXTRA_OUTPUT Uri points. A 64×48 size
        // that differs from any sample lets the preview check identify it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK arrives with null data, so the screen must take the photo from the output Uri
        // and not from the result intent.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle();
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.show_pic_iv)).getDrawable()).getBitmap();
        assertEquals(64, preview.getWidth());
        assertEquals(48, preview.getHeight());
    }
}
