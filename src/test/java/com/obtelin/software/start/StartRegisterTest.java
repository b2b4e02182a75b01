/*
 * Tests RegisterActivity: local checks on an incomplete form, the captcha and SMS step with its
 * countdown, an invite code filled in from a QR scan, a successful sign-up, a wrong captcha, and a
 * phone that is already registered. fill builds a fresh screen and types the phone, code and
 * password. The agreement box isSelectView must also be tapped before submit is accepted. The
 * backend field supplies the SMS code sent to a phone, and success is confirmed by logging in
 * through cltc-member/front/userLogin and by reading the inviter's invite list.
 */
package com.obtelin.software.start;

import static com.obtelin.software.start.StartSteps.passCaptcha;
import static com.obtelin.software.start.StartSteps.text;
import static com.obtelin.software.start.StartSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;
import com.obtelin.software.R;
import com.obtelin.software.backend.Backend;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.ShopRecords;
import com.obtelin.software.ui.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registering on RegisterActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartRegisterTest {

    /**
     * JUnit builds a new test instance per test, so this is fetched once per test; smsCode(phone)
     * gives the code issued for that phone.
     */
    private final Backend backend = AppTestSupport.backend();

    /**
     * fill neither ticks the agreement nor submits; each test does those steps itself.
     */
    private RegisterActivity fill(String phone, String code, String pwd) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cet_login_phone, phone);
        type(register, R.id.cet_login_code, code);
        type(register, R.id.cet_login_pwd, pwd);
        return register;
    }

    @Test
    public void unfinishedFormIsRefused() {
        RegisterActivity register = fill("", "", "");
        // Asking for a code with an empty phone is refused before any captcha dialog opens.
        register.findViewById(R.id.send_code_view).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.btn_login_commit).performClick();
        // The agreement is checked before completeness: with every field empty, the toast is about
        // the agreement.
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.isSelectView).performClick();
        type(register, R.id.cet_login_phone, AppTestSupport.newPhone());
        type(register, R.id.cet_login_pwd, "abc123");
        register.findViewById(R.id.btn_login_commit).performClick();
        // With the box ticked and phone and password typed, the empty SMS code alone makes the
        // form incomplete.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void captchaSmsCodeCountdownAndScannedInviteCodeRegister() {
        Member inviter = AppTestSupport.newMember();
        // The inviter's own code, read from its records, is what the scan below must produce.
        String inviteCode = ShopRecords.inviteCode(inviter);
        String phone = AppTestSupport.newPhone();
        RegisterActivity register = fill(phone, "", "abc123");

        // null means the code the server printed is typed, so the captcha passes.
        passCaptcha(register, null);
        // The label counts down as, for example, "59s"; matching 5 followed by a digit waits until
        // the SMS request succeeded and the countdown began.
        AppTestSupport.waitFor(() -> text(register, R.id.send_code_view).matches("5\\ds"));
        // while it counts down, tapping again opens no dialog
        ShadowDialog.reset();
        register.findViewById(R.id.send_code_view).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // 61 seconds of main-looper time runs the whole countdown, after which the label returns
        // to its starting text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(register, R.id.send_code_view));

        // the invite code comes from the scanner once camera and storage are granted: the text after
        // "code=" in the inviter's QR code, as the personal page makes it
        register.findViewById(R.id.invate_code_iv).performClick();
        // Request code 100 with both permissions granted makes the activity start the scanner for
        // a result, which the test answers directly below.
        register.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(register).getNextStartedActivityForResult();
        // The scan's text carries "code=" followed by the invite code, and the activity copies
        // only that code into invate_code_ct.
        shadowOf(register).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan("/download/obtelin-1.0.0.apk?code=" + inviteCode)));
        assertEquals(inviteCode, text(register, R.id.invate_code_ct));

        type(register, R.id.cet_login_code, backend.smsCode(phone));
        register.findViewById(R.id.isSelectView).performClick();
        register.findViewById(R.id.btn_login_commit).performClick();
        // Registration finishes asynchronously, so the test waits for the screen to close before
        // reading the toast.
        AppTestSupport.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("pwd", "abc123");
        // A 200 from the login call shows the account exists with the chosen password.
        assertEquals(200, AppTestSupport.call("POST", "cltc-member/front/userLogin", login).get("code").getAsInt());
        // the inviter's records list the new member
        assertTrue(ShopRecords.ok(inviter, "user", "getUserInviteList").getAsJsonArray("object").get(0)
                .getAsJsonObject().get("nick_name").getAsString().endsWith(phone.substring(7)));
    }

    @Test
    public void wrongCaptchaSendsNoSmsCode() {
        // The password stays empty because this flow stops at the captcha.
        RegisterActivity register = fill(AppTestSupport.newPhone(), "", "");
        passCaptcha(register, "wrong");
        AppTestSupport.settle();
        assertEquals("图形验证码错误，请重新获取", ShadowToast.getTextOfLatestToast());
        // The label is unchanged, so no countdown started and no SMS was sent.
        assertEquals("获取验证码", text(register, R.id.send_code_view));
    }

    @Test
    public void registeredPhoneIsRefusedWithTheServersMessage() {
        Member member = AppTestSupport.newMember();
        // A code is sent directly through AppTestSupport, skipping the captcha dialog, so the
        // submit reaches the server.
        AppTestSupport.sendSms(member.phone);
        RegisterActivity register = fill(member.phone, backend.smsCode(member.phone), "abc123");
        register.findViewById(R.id.isSelectView).performClick();
        register.findViewById(R.id.btn_login_commit).performClick();
        AppTestSupport.settle();
        // This refusal comes from the server, so it appears only after settle.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
