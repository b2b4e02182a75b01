/*
 * Helpers for the start screens' tests. type and text set and read a TextView by id, and
 * passCaptcha runs the captcha dialog. While the dialog loads, passCaptcha copies System.out into
 * a buffer, because the captcha code is printed there, and then reads the code from the printed
 * line.
 */
package com.obtelin.software.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the start screens' tests share. */
final class StartSteps {

    /**
     * Not instantiable; every member is static.
     */
    private StartSteps() {
    }

    /**
     * The cast lets one helper cover both input fields and labels; a view that is not a TextView
     * throws ClassCastException.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps 获取验证码 and types into the captcha dialog the code that the backend stand-in prints
     * (the stand-in for the captcha picture), or {@code wrongCode} if given; then confirms.
     */
    static void passCaptcha(Activity screen, String wrongCode) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each byte goes both to the original stream and to the buffer, so output still shows
        // while it is captured.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        Dialog dialog;
        try {
            screen.findViewById(R.id.send_code_view).performClick();
            dialog = ShadowDialog.getLatestDialog();
            TextView picture = dialog.findViewById(R.id.captcha_img_tv);
            // Once the label reports the picture was made, the line with the code has already been
            // printed.
            AppTestSupport.waitFor(() -> picture.getText().toString().contains("已生成"));
        } finally {
            // The finally block puts System.out back even if the wait fails, so later output does
            // not keep going into this buffer.
            System.setOut(out);
        }
        // The pattern takes the word after "code=" in a line like "[captcha] key=… code=…"; find
        // returns the first such line, so an earlier captcha printed during the capture would win.
        Matcher code = Pattern.compile("\\[captcha\\] key=\\w+ code=(\\w+)").matcher(printed.toString());
        assertTrue(code.find());
        ((TextView) dialog.findViewById(R.id.captcha_code_ct)).setText(wrongCode != null ? wrongCode : code.group(1));
        // The positive button submits the typed code; callers settle or wait afterwards for the
        // server's answer.
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
    }
}
