package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals("标题和密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.pwd_ct)).setText("1234");
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals("图像不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenPictureIsScrambledUploadedAndListedAsOwn() throws Exception {
        AppTestSupport.Member member = AppTestSupport.newMember();
        Bitmap picture = PicTestSupport.samplePicture();
        JmEnpicVo vo = PicTestSupport.upload(member, "上传" + member.phone, "pw42", picture);

        assertEquals("pw42", vo.getEnpicPwd());
        assertEquals(0, vo.getShareStauts());
        assertNull("not in the plaza before it is shared", PicTestSupport.find(PicTestSupport.plaza(), vo.getEnpicTitle()));
        Bitmap stored = PicTestSupport.stored(vo);
        assertEquals(picture.getWidth(), stored.getWidth());
        assertEquals(picture.getHeight(), stored.getHeight());
        double difference = PicTestSupport.difference(picture, stored);
        assertTrue("the server holds a scrambled picture: " + difference, difference > 40);
    }
}
