/*
 * Shared helpers for the picture-screen tests: a synthetic sample picture, a per-channel
 * difference measure, and a driver that answers the chooser's gallery request with a PNG file. It
 * also provides an end-to-end upload and readers for the member's list, the plaza list and the
 * stored file. upload chains choosePicture, the title and password fields and the commit click. It
 * waits for the 导入成功 toast before querying ownPictures, so the list is read only after the upload
 * has finished. Both lists come from AppTestSupport.call and are parsed from the answer's object
 * field into JmEnpicListVo.records.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicListVo;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Pictures for the picture-screen tests, the picture chooser answered as the device would, and the server's lists. */
final class PicTestSupport {

    private PicTestSupport() {
    }

    /** A colourful picture whose sides are not whole scrambling tiles. */
    static Bitmap samplePicture() {
        int w = 330, h = 250;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A diagonal gradient under a red circle and a green rectangle varies the pixels across
        // the whole picture. Moving any region therefore raises the difference measure, where a
        // flat colour would not.
        p.setShader(new LinearGradient(0, 0, w, h, Color.rgb(30, 120, 220), Color.rgb(250, 200, 40), Shader.TileMode.CLAMP));
        c.drawRect(0, 0, w, h, p);
        p.setShader(null);
        p.setColor(Color.RED);
        // For 330×250 the circle is centred at (110, 125) with radius 62.5. The rectangle spans x
        // 181.5–297 and y 50–150.
        c.drawCircle(w / 3f, h / 2f, h / 4f, p);
        p.setColor(Color.rgb(20, 160, 60));
        c.drawRect(w * 0.55f, h * 0.2f, w * 0.9f, h * 0.6f, p);
        return b;
    }

    /** Mean absolute difference per colour channel (0..255) of two pictures of one size. */
    static double difference(Bitmap a, Bitmap b) {
        // The size is taken from a alone, so b must be at least w×h or getPixels on it fails. Each
        // buffer holds one ARGB int per pixel with row stride w.
        int w = a.getWidth(), h = a.getHeight();
        int[] pa = new int[w * h], pb = new int[w * h];
        a.getPixels(pa, 0, w, 0, 0, w, h);
        b.getPixels(pb, 0, w, 0, 0, w, h);
        long sum = 0;
        for (int i = 0; i < pa.length; i++) {
            // Shifts 0, 8 and 16 pick blue, green and red. Alpha at bit 24 is skipped. Example:
            // 0xFF1E78DC against 0xFF1E78D2 adds 10 for blue and 0 for green and red.
            for (int shift = 0; shift < 24; shift += 8) {
                sum += Math.abs(((pa[i] >> shift) & 0xFF) - ((pb[i] >> shift) & 0xFF));
            }
        }
        // The sum is divided by 3 channels times the pixel count. For 330×250 a total of 247500
        // gives a mean of 1.0. A long sum cannot overflow here, since the maximum is 255·3·82500.
        return sum / (3.0 * pa.length);
    }

    /** Taps the picture field and answers the chooser's gallery request with the picture, as a file Uri. */
    static void choosePicture(FragmentActivity screen, int viewId, Bitmap picture) throws IOException {
        screen.findViewById(viewId).performClick();
        AppTestSupport.settle();
        // The field click opens the chooser sheet and settle lets it appear. Its album row then
        // starts the gallery request that is answered below.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
        sheet.getDialog().findViewById(R.id.album_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A fixed file name means every call overwrites the same chosen.png. Lossless PNG at
        // quality 100 keeps the pixels exactly as drawn.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri goes back as the result's data, as a gallery returns its pick. The settle
        // that follows lets the screen handle it before the caller fills in the form.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.settle();
    }

    /** Uploads the picture through PicSettingActivity and returns it as the member's own list shows it. */
    static JmEnpicVo upload(AppTestSupport.Member member, String title, String pwd, Bitmap picture) throws IOException {
        PicSettingActivity screen = Robolectric.buildActivity(PicSettingActivity.class).setup().get();
        choosePicture(screen, R.id.show_pic_iv, picture);
        ((EditText) screen.findViewById(R.id.title_ct)).setText(title);
        ((EditText) screen.findViewById(R.id.pwd_ct)).setText(pwd);
        screen.findViewById(R.id.commit_tv).performClick();
        // The list is read only after the success toast, so the new record is already on the
        // server.
        AppTestSupport.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        // The lookup is by title, so titles must be unique among the member's pictures. A missing
        // record fails here with the title in the message.
        JmEnpicVo vo = find(ownPictures(member), title);
        assertNotNull(title + " among the member's pictures", vo);
        return vo;
    }

    static List<JmEnpicVo> ownPictures(AppTestSupport.Member member) {
        // Only page 1 with up to 100 rows is fetched, so find() cannot see records beyond the
        // first 100.
        return list("cltc-enpic/enpic/list?pages=1&row=100&memberId=" + member.id);
    }

    static List<JmEnpicVo> plaza() {
        // Same paging as ownPictures but without a memberId, so this lists the plaza across all
        // members.
        return list("cltc-enpic/enpic/gc/list?pages=1&row=100");
    }

    private static List<JmEnpicVo> list(String path) {
        JsonObject answer = AppTestSupport.call("GET", path, null);
        // The records sit under the answer's object field, which Gson maps onto JmEnpicListVo.
        return new Gson().fromJson(answer.get("object"), JmEnpicListVo.class).records;
    }

    static JmEnpicVo find(List<JmEnpicVo> pictures, String title) {
        for (JmEnpicVo vo : pictures) {
            // Exact title match: the first hit in list order is returned, or null when none
            // matches.
            if (vo.getEnpicTitle().equals(title)) {
                return vo;
            }
        }
        return null;
    }

    /** A picture record whose link is malformed or names no stored file. */
    static JmEnpicVo unloadable(String link) {
        // Built as JSON and mapped through Gson so the record can be made without setters. Only
        // id, title and link are set.
        JsonObject vo = new JsonObject();
        vo.addProperty("id", "none");
        vo.addProperty("enpicTitle", "坏图");
        vo.addProperty("enpicUrl", link);
        return new Gson().fromJson(vo, JmEnpicVo.class);
    }

    /** The file the server holds for the picture, as stored (scrambled). */
    static Bitmap stored(JmEnpicVo vo) throws IOException {
        // The file is fetched straight from the record's enpicUrl. BitmapFactory.decodeStream
        // returns null if the bytes are not a decodable picture.
        try (InputStream in = new URL(vo.getEnpicUrl()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
