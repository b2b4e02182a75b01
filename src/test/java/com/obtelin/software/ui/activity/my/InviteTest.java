package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.QrShowDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.support.ShopRecords;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Binding an invite code, typed or scanned from the inviter's QR code, and the invite records. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private static YaoQingInputActivity inputScreen(Member m) {
        AppTestSupport.login(m);
        return Robolectric.buildActivity(YaoQingInputActivity.class).setup().get();
    }

    private static void bind(YaoQingInputActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.item_et_02)).setText(code);
        screen.findViewById(R.id.item_tv_02).performClick();
        AppTestSupport.settle();
    }

    /** The QR code the personal page shows for the member, read back with ZXing and written to a PNG file. */
    private static File shownCode(Member inviter, String code) throws Exception {
        AppTestSupport.login(inviter);
        MainActivity main = Screens.personalPage();
        main.findViewById(R.id.me_qr_tv).performClick();
        QrShowDialog dialog = (QrShowDialog) ShadowDialog.getLatestDialog();
        assertEquals("邀请码：" + code, ((TextView) dialog.findViewById(R.id.invatice_code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.er_q)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(link, link.endsWith("code=" + code));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        dialog.findViewById(R.id.cancel_iv).performClick();
        assertFalse(dialog.isShowing());
        return png;
    }

    /** Scanned from the inviter's QR code (a gallery picture of it), the code is bound once; others are refused. */
    @Test
    public void scannedCodeIsBoundOnce() throws Exception {
        Member inviter = AppTestSupport.newMember();
        String code = ShopRecords.inviteCode(inviter);
        File png = shownCode(inviter, code);

        Member other = AppTestSupport.newMember();
        Member invitee = AppTestSupport.newMember();
        YaoQingInputActivity screen = inputScreen(invitee);
        screen.findViewById(R.id.item_tv_01).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.item_tv_01).performClick();
        IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, scan.requestCode);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        IntentForResult chooser = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(capture).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(code, ((EditText) screen.findViewById(R.id.item_et_02)).getText().toString());

        screen.findViewById(R.id.item_tv_02).performClick();
        AppTestSupport.settle();
        assertTrue(Constant.geUserInfoVo.invite_id);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = inputScreen(invitee);
        bind(screen, "");
        assertEquals("请填写邀请信息", ShadowToast.getTextOfLatestToast());
        bind(screen, "NOSUCH");
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        bind(screen, ShopRecords.inviteCode(other));
        assertEquals("您已绑定过邀请人", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** A camera picture with no code in it: the scanner says so and answers nothing. */
    @Test
    public void pictureWithoutCodeIsNotRead() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has its own cache dir
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        IntentForResult chooser = shadowOf(capture).getNextStartedActivityForResult();
        Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where EXTRA_OUTPUT points
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(capture.getCacheDir(), photo.getPath().replaceFirst("^/", "")))) {
            blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(capture).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    /** Typed codes: the records list the direct invites and, on the other tab, their invites. */
    @Test
    public void recordsByTab() {
        Member inviter = AppTestSupport.newMember();
        Member direct = AppTestSupport.newMember();
        bind(inputScreen(direct), ShopRecords.inviteCode(inviter));
        Member second = AppTestSupport.newMember(ShopRecords.inviteCode(direct));

        AppTestSupport.login(inviter);
        YaoQingLogActivity records = Robolectric.buildActivity(YaoQingLogActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(1, rows(records).size());
        assertEquals(direct.phone.substring(0, 3) + "****" + direct.phone.substring(7), text(rows(records).get(0), R.id.name_tv));
        TabLayout tabs = records.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        AppTestSupport.settle();
        assertEquals(1, rows(records).size());
        assertEquals(second.phone.substring(7), text(rows(records).get(0), R.id.name_tv).substring(7));
        assertEquals("普通用户", text(rows(records).get(0), R.id.level_name));
        tabs.getTabAt(0).select();
        AppTestSupport.settle();
        assertEquals(direct.phone.substring(7), text(rows(records).get(0), R.id.name_tv).substring(7));
    }
}
