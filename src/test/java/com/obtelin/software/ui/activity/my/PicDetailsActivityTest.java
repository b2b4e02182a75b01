/*
 * Robolectric tests of the own-picture screen, run with native graphics and the RealMediaBitmaps
 * shadow so real image bytes are decoded. Each test uploads a sample picture through
 * PicTestSupport, opens the screen with it in "OBJECT_EXTRA" and drives one action. Loads, saves
 * and server calls finish asynchronously, so the tests poll with waitFor before asserting. Results
 * are checked against the server's own-picture and plaza lists, looked up by a title that includes
 * the member's phone.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;

/** Viewing one's own picture: restored, shared and unshared, its info, editing, deleting, saving to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmaps.class)
public class PicDetailsActivityTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own member and its
     * titles do not clash.
     */
    private final AppTestSupport.Member member = AppTestSupport.newMember();

    /**
     * Runs the full create-start-resume setup so the screen starts loading the picture at once.
     */
    private static PicDetailsActivity open(JmEnpicVo vo) {
        Intent intent = new Intent().putExtra("OBJECT_EXTRA", vo);
        return Robolectric.buildActivity(PicDetailsActivity.class, intent).setup().get();
    }

    /**
     * The image arrives asynchronously; this waits until a BitmapDrawable is set and then returns
     * its bitmap.
     */
    private static Bitmap shown(ImageView view) {
        AppTestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pictureIsRestoredAndLongPressSavesItToTheGallery() throws Exception {
        Bitmap picture = PicTestSupport.samplePicture();
        JmEnpicVo vo = PicTestSupport.upload(member, "看图" + member.phone, "pw1", picture);
        PicDetailsActivity screen = open(vo);
        assertEquals(vo.getEnpicTitle(), ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        ImageView zoom = screen.findViewById(R.id.zoom_iv);
        double restored = PicTestSupport.difference(picture, shown(zoom));
        // The restored image must differ from the upload by less than 10 by
        // PicTestSupport.difference.
        assertTrue("restored looks like the upload: " + restored, restored < 10);

        // Robolectric answers the test's first insert into the gallery as .../images/media/1
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The stream is registered for that media URI, so the bytes the screen writes to the
        // gallery land in this buffer and can be decoded below.
        shadowOf(screen.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        zoom.performLongClick();
        AppTestSupport.waitFor(() -> "图片保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        // decodeByteArray returns null when the bytes are not an image, which the next assertion
        // catches.
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertNotNull("a picture was written to the gallery", saved);
        assertTrue(PicTestSupport.difference(picture, saved) < 12);
    }

    @Test
    public void shareAndUnshareTogglePlazaVisibility() throws Exception {
        JmEnpicVo vo = PicTestSupport.upload(member, "分享" + member.phone, "pw2", PicTestSupport.samplePicture());
        PicDetailsActivity screen = open(vo);
        TextView right = screen.findViewById(R.id.header_right);
        assertEquals("分享", right.getText().toString());
        // Toggling the share state finishes the screen once the server accepts it.
        right.performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("分享状态修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(PicTestSupport.find(PicTestSupport.plaza(), vo.getEnpicTitle()));

        // The picture is fetched again from the member's list, so the opened record carries the
        // new share state and the button now offers to unshare.
        screen = open(PicTestSupport.find(PicTestSupport.ownPictures(member), vo.getEnpicTitle()));
        right = screen.findViewById(R.id.header_right);
        assertEquals("取消分享", right.getText().toString());
        right.performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertNull(PicTestSupport.find(PicTestSupport.plaza(), vo.getEnpicTitle()));
    }

    @Test
    public void infoShowsTitlePasswordAddressSharingAndState() throws Exception {
        JmEnpicVo vo = PicTestSupport.upload(member, "信息" + member.phone, "pw3", PicTestSupport.samplePicture());
        PicDetailsActivity screen = open(vo);
        // The info screen is built from the intent the detail screen started, so it sees exactly
        // the extras that screen passed.
        screen.findViewById(R.id.pic_bottom_01).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PicInfoActivity.class.getName(), started.getComponent().getClassName());
        PicInfoActivity info = Robolectric.buildActivity(PicInfoActivity.class, started).setup().get();
        assertEquals(vo.getEnpicTitle(), text(info, R.id.title_tv));
        assertEquals("pw3", text(info, R.id.pwd_tv));
        assertEquals(vo.getEnpicUrl(), text(info, R.id.pi_url_tv));
        assertEquals("仅自己可见", text(info, R.id.gc_stauts_tv));
        assertEquals("正常", text(info, R.id.stauts_tv));
    }

    @Test
    public void editChangesTitleAndPasswordButRefusesEmptyOnes() throws Exception {
        // The starting password is known here, so the edit form can be checked for prefilling it.
        JmEnpicVo vo = PicTestSupport.upload(member, "旧题" + member.phone, "old", PicTestSupport.samplePicture());
        PicDetailsActivity screen = open(vo);
        screen.findViewById(R.id.pic_bottom_02).performClick();
        PicEditActivity edit = Robolectric.buildActivity(PicEditActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.title_ct);
        EditText pwd = edit.findViewById(R.id.pwd_ct);
        assertEquals(vo.getEnpicTitle(), title.getText().toString());
        assertEquals("old", pwd.getText().toString());
        // Clearing only the password is enough to be refused; the title is still filled.
        pwd.setText("");
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("标题和密码不能为空", ShadowToast.getTextOfLatestToast());

        title.setText("新题" + member.phone);
        pwd.setText("new");
        edit.findViewById(R.id.commit_tv).performClick();
        AppTestSupport.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JmEnpicVo changed = PicTestSupport.find(PicTestSupport.ownPictures(member), "新题" + member.phone);
        // The same id under the new title shows that the picture was edited in place, not uploaded
        // again.
        assertEquals(vo.getId(), changed.getId());
        assertEquals("new", changed.getEnpicPwd());
    }

    @Test
    public void deleteAsksFirstThenRemovesThePicture() throws Exception {
        JmEnpicVo vo = PicTestSupport.upload(member, "删除" + member.phone, "pw4", PicTestSupport.samplePicture());
        PicDetailsActivity screen = open(vo);
        screen.findViewById(R.id.pic_bottom_03).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认删除图像？删除后不可恢复！", ((TextView) ask.findViewById(R.id.context_tv)).getText().toString());
        // Declining the confirmation dialog must leave the picture on the server.
        ask.findViewById(R.id.dialog_btn_negative).performClick();
        // settle() lets any request finish before the list is checked.
        AppTestSupport.settle();
        assertNotNull("kept when not confirmed", PicTestSupport.find(PicTestSupport.ownPictures(member), vo.getEnpicTitle()));

        screen.findViewById(R.id.pic_bottom_03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(PicTestSupport.find(PicTestSupport.ownPictures(member), vo.getEnpicTitle()));
    }

    @Test
    public void aPictureThatCannotBeLoadedClosesTheLoadingDialogWithAMessage() {
        // Two failing links: an empty one and a file the test backend does not have. Both must
        // dismiss the loading dialog and show the failure toast.
        for (String link : new String[]{"", AppTestSupport.backend().baseUrl() + "files/none.jpg"}) {
            open(PicTestSupport.unloadable(link));
            AppTestSupport.waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
            // The reset clears the toast, so the next link's wait cannot match the previous one's
            // message.
            ShadowToast.reset();
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
