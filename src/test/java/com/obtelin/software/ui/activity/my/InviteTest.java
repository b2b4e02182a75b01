/*
 * Tests the personal page's entries and invite codes. The entries test taps each entry of a table
 * holding the id, the page class and up to three expected extras, where missing columns mean null.
 * The scan test decodes the QR code the inviter's page shows with ZXing, saves it as a PNG, and
 * feeds that file to the scanner as its picture, so the code reaches the input screen and is
 * bound. bind types a code and answers the message the bind button shows. The other tests cover a
 * photo without a code and the two tabs of the invite records.
 */
package com.obtelin.software.ui.activity.my;

import static com.obtelin.software.support.Screens.open;
import static com.obtelin.software.support.Screens.rows;
import static com.obtelin.software.support.Screens.started;
import static com.obtelin.software.support.Screens.tap;
import static com.obtelin.software.support.Screens.text;
import static com.obtelin.software.support.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.support.ShopRecords;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.bank.BankListActivity;
import com.obtelin.software.ui.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The personal page's entries; binding an invite code, typed or scanned from the inviter's QR code; the records. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /** Each entry opens its page with the extras the page reads; the last, a bare page, closes with its back control. */
    @Test
    public void personalPageEntries() {
        String phone = AppTestSupport.newMember().phone;
        MainActivity main = Screens.personalPage();
        // The columns are the view id, the page started, then STRING_EXTRA, TYPE and INTENT_TYPE.
        Object[][] entries = {
                {R.id.me_login_pwd_tv, LoginPasswordActivity.class, "修改登录密码", null, phone},
                {R.id.me_balance_tv, MineBalanceActivity.class}, {R.id.me_bank_tv, BankListActivity.class},
                {R.id.me_points_log_tv, MineBalanceLogActivity.class}, {R.id.me_bond_log_tv, MineMiLiLogActivity.class},
                {R.id.me_income_log_tv, MineCommissionLogActivity.class, "收益明细", "income"},
                {R.id.me_consume_log_tv, MineCommissionLogActivity.class, "消费明细", "consume"},
                {R.id.me_huoyue_log_tv, MineHuoYueLogActivity.class}, {R.id.me_choujiang_tv, ChouJiangLogActivity.class},
                {R.id.me_yaoqing_input_tv, YaoQingInputActivity.class}, {R.id.me_yaoqing_log_tv, YaoQingLogActivity.class},
                {R.id.me_qudaili_tv, QuDaiLiLogActivity.class, "渠道代理"},
                {R.id.me_youhui_libao_tv, YouHuiLiBaoActivity.class}, {R.id.me_new_view_tv, NewViewActivity.class},
        };
        // After the loop this holds the last entry's intent, the new-view page, which is opened
        // below.
        Intent intent = null;
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            intent = started(main, (Class<?>) e[1]);
            // e.length > 2 gives the expected value only when the row has that column. A row of
            // two entries expects all three extras to be absent.
            assertEquals(e.length > 2 ? e[2] : null, intent.getStringExtra(Constant.STRING_EXTRA));
            assertEquals(e.length > 3 ? e[3] : null, intent.getStringExtra(Constant.TYPE));
            assertEquals(e.length > 4 ? e[4] : null, intent.getStringExtra(Constant.INTENT_TYPE));
        }
        NewViewActivity page = open(NewViewActivity.class, intent);
        page.findViewById(R.id.backView).performClick();
        assertTrue(page.isFinishing());
    }

    private static File png(Bitmap picture, File file) throws Exception {
        // PNG keeps every pixel exact, so the QR code can be read back from the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String bind(Activity screen, String code) {
        type(screen, R.id.item_et_02, code);
        return tap(screen, R.id.item_tv_02);
    }

    /** Scanned from the QR code on the inviter's personal page, the code is bound once; others are refused. */
    @Test
    public void scannedCodeIsBoundOnce() throws Exception {
        Member inviter = AppTestSupport.newMember();
        String code = ShopRecords.inviteCode(inviter);
        Screens.personalPage().findViewById(R.id.me_qr_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("邀请码：" + code, text(dialog.getWindow().getDecorView(), R.id.invatice_code));
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.er_q)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bitmap's ARGB pixels feed ZXing's luminance source, and the text decoded from it is
        // a link.
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The link is the failure message, so a mismatch shows what was decoded.
        assertTrue(link, link.endsWith("code=" + code));
        // The same bitmap is saved as a file for the scanner below.
        File picture = png(qr, new File(dialog.getContext().getCacheDir(), "qr.png"));

        // other stays unbound so its code can be tried later. A third member, created last, does
        // the scanning.
        Member other = AppTestSupport.newMember();
        AppTestSupport.newMember();
        YaoQingInputActivity screen = open(YaoQingInputActivity.class);
        screen.findViewById(R.id.item_tv_01).performClick(); // asks for the camera first
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, the second tap starts the scanner for a result.
        screen.findViewById(R.id.item_tv_01).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        CaptureActivity capture = open(CaptureActivity.class, scan);
        // The scanner asks a chooser for a picture, and the answer is the saved QR file's uri.
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner's result is passed back to the input screen by hand.
        shadowOf(screen).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(code, text(screen, R.id.item_et_02));
        tap(screen, R.id.item_tv_02);
        // After binding, the user info in memory marks the member as invited, and the screen
        // starts main.
        assertTrue(Constant.geUserInfoVo.invite_id);
        started(screen, MainActivity.class);

        // A fresh screen for the refused cases: an empty code, an unknown one, and a second code
        // for a member already bound.
        screen = open(YaoQingInputActivity.class);
        assertEquals("请填写邀请信息", bind(screen, ""));
        assertEquals("邀请码不存在", bind(screen, "NOSUCH"));
        // other's code exists, so this refusal comes from the binding already made.
        assertEquals("您已绑定过邀请人", bind(screen, ShopRecords.inviteCode(other)));
    }

    /** A camera photo with no code in it: the scanner says so and answers nothing. */
    @Test
    public void photoWithoutCodeIsNotRead() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own cache dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        CaptureActivity capture = open(CaptureActivity.class);
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture, and its EXTRA_OUTPUT uri says
        // where the photo goes.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // where the camera app writes
        // A blank 200 by 200 picture is written at that path under the cache dir, so there is no
        // code to find.
        png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), new File(capture.getCacheDir(), photo.getPath()));
        // The camera's answer carries no data; the scanner has to read the file it named.
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // With no code found, the scanner answers cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    /** A typed code; the records list the direct invites and, on the other tab, their invites. */
    @Test
    public void recordsByTab() {
        Member inviter = AppTestSupport.newMember();
        Member direct = AppTestSupport.newMember();
        // direct, logged in as it was created, binds to the inviter by typing the code.
        bind(open(YaoQingInputActivity.class), ShopRecords.inviteCode(inviter));
        // second signs up with direct's code, so it is an invite of an invite for the inviter.
        Member second = AppTestSupport.newMember(ShopRecords.inviteCode(direct));
        AppTestSupport.login(inviter);
        YaoQingLogActivity records = open(YaoQingLogActivity.class);
        // The shown name ends with the phone from its eighth character on, substring(7).
        assertTrue(text(rows(records).get(0), R.id.name_tv).endsWith(direct.phone.substring(7)));
        ((TabLayout) records.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppTestSupport.settle();
        // second is the only one there.
        assertEquals(1, rows(records).size());
        assertTrue(text(rows(records).get(0), R.id.name_tv).endsWith(second.phone.substring(7)));
        assertEquals("普通用户", text(rows(records).get(0), R.id.level_name));
    }
}
