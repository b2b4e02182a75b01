/*
 * Tests the account info and edit screens against the test backend. The helpers call the backend's
 * API directly: userInfo reads the member record, update sets one field and download fetches a
 * picture. Avatars are compared by the colour of their centre pixel, read from the ImageView's
 * bitmap and from the downloaded picture. That lets a test wait until the screen shows the picture
 * the server holds. The edit test drives the album picker, saves, and checks the server keeps the
 * exact bytes. The last test shows that a token the server does not know leads to the login
 * screen.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Account info from the server, and editing the nickname and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoEditTest {

    private static JsonObject userInfo(Member m) {
        // The member's fields sit under "object" in the JSON answer.
        return AppTestSupport.call("GET", "cltc-member/front/userInfo?id=" + m.id, null).getAsJsonObject("object");
    }

    private static void update(Member m, String key, String value) {
        // The body carries only the id and the one key, so each call changes a single field.
        JsonObject body = new JsonObject();
        body.addProperty("id", m.id);
        body.addProperty(key, value);
        AppTestSupport.call("POST", "cltc-member/update/userinfo", body);
    }

    private static byte[] download(String url) throws Exception {
        // Try-with-resources closes the response once its body has been read into bytes.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour in the middle of the avatar, or 0 while it shows no picture. */
    private static int avatarColour(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.avatar_iv)).getDrawable();
        // Until a picture is loaded the drawable may be null or another kind, and instanceof is
        // false for both, so the method answers 0.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // For an 80 by 80 picture the centre is pixel (40, 40). A picture of one colour has that
        // colour there.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int colourOf(byte[] picture) {
        Bitmap b = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void infoShowsTheMemberFromTheServer() throws Exception {
        Member m = AppTestSupport.newMember();
        // The avatar url points at an image on the test backend named after the member id.
        update(m, "avatar", AppTestSupport.backend().baseUrl() + "img/face" + m.id + ".png");
        JsonObject server = userInfo(m);
        // The expected colour comes from the server's own picture rather than a fixed value.
        int face = colourOf(download(server.get("avatar").getAsString()));

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The avatar loads after the screen is set up, so the test polls until the shown colour
        // matches.
        AppTestSupport.waitFor(() -> avatarColour(info) == face);
        assertEquals(m.phone, text(info, R.id.phone_tv));
        assertEquals(server.get("nickName").getAsString(), text(info, R.id.nick_name_tv));
        assertEquals(server.get("inviteCode").getAsString(), text(info, R.id.invite_code_tv));
        assertEquals(server.get("createTime").getAsString(), text(info, R.id.create_time_tv));
    }

    @Test
    public void editChangesTheNicknameAndKeepsTheChosenAvatar() throws Exception {
        Member m = AppTestSupport.newMember();
        ActivityController<AccountInfoActivity> infoScreen = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        AccountInfoActivity info = infoScreen.get();
        // The phone shows only once the info has arrived, which marks the load as done before edit
        // is tapped.
        AppTestSupport.waitFor(() -> text(info, R.id.phone_tv).equals(m.phone));
        info.findViewById(R.id.header_right).performClick();
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(m.phone, text(edit, R.id.phone_tv));

        // the avatar: the album is asked for a picture, which is uploaded and shown
        int red = Color.rgb(200, 30, 40);
        // One solid colour saved as PNG, which is lossless, so the centre pixel decodes back to
        // exactly that colour.
        File picture = new File(edit.getCacheDir(), "chosen.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(red);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.avatar_iv).performClick();
        AppTestSupport.settle();
        // The picture choice is a dialog fragment found by its tag.
        DialogFragment dialog = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
        dialog.getDialog().findViewById(R.id.album_tv).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album's answer is delivered by hand with the saved file's uri as its data.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTestSupport.waitFor(() -> avatarColour(edit) == red);

        ((EditText) edit.findViewById(R.id.nick_name_tv)).setText("小明");
        edit.findViewById(R.id.header_right).performClick();
        AppTestSupport.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject server = userInfo(m);
        assertEquals("小明", server.get("nickName").getAsString());
        // The server must keep the chosen file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(server.get("avatar").getAsString()));

        // back on the info screen
        infoScreen.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> text(info, R.id.nick_name_tv).equals("小明") && avatarColour(info) == red);
    }

    @Test
    public void aLoginTheServerNoLongerKnowsGoesToTheLoginScreen() {
        // The backend is started without creating any member.
        AppTestSupport.backend();
        // The backend has no member for this token.
        Constant.tokenId = "no-such-member";
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppTestSupport.waitFor(info::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
