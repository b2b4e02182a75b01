/*
 * Robolectric tests of the report screen. Started with a picture in "OBJECT_EXTRA", it fills the
 * title field from that picture; started without one, it uses the title the member types. Each
 * test creates a new member, submits, and then reads the backend's stored feedback list. They take
 * its last entry as their own report, so they rely on new reports being appended at the end.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Reporting a shared picture. */
@RunWith(RobolectricTestRunner.class)
public class MineFeedJBActivityTest {

    @Test
    public void emptyReportIsRefusedAndAReportIsStoredAndThanked() {
        AppTestSupport.Member member = AppTestSupport.newMember();
        // Putting the member's phone in the id makes the picture distinct on each run; the id is
        // expected back in the report's remark field.
        JmEnpicVo vo = new Gson().fromJson("{\"id\":\"p-" + member.phone + "\",\"enpicTitle\":\"举报对象\"}", JmEnpicVo.class);
        MineFeedJBActivity screen = Robolectric.buildActivity(MineFeedJBActivity.class,
                new Intent().putExtra("OBJECT_EXTRA", vo)).setup().get();
        assertEquals("举报对象", ((EditText) screen.findViewById(R.id.project_ct)).getText().toString());
        screen.findViewById(R.id.commit_tv).performClick();
        // A blank report is refused with a toast, and the thanks dialog never appears.
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.apply_context_ms)).setText(" 内容违规 ");
        // The field holds six characters including the two spaces, yet the counter reads 4. The
        // content stored below is the trimmed text.
        assertEquals("4/200", ((TextView) screen.findViewById(R.id.tv_nums)).getText().toString());
        screen.findViewById(R.id.commit_tv).performClick();
        // Submission finishes asynchronously, so the test waits until the thanks dialog is showing
        // and its message view exists before reading it.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.context_tv) != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("感谢您的举报，我们将尽快审查并处理。", ((TextView) thanks.findViewById(R.id.context_tv)).getText().toString());

        List<Map<String, Object>> stored = AppTestSupport.backend().feedback();
        Map<String, Object> report = stored.get(stored.size() - 1);
        // The report is filed under the member created at the start of this test.
        assertEquals(member.id, report.get("memberId"));
        assertEquals("内容违规", report.get("feedbackContents"));
        assertEquals("举报对象", report.get("enpicTitle"));
        assertEquals(vo.getId(), report.get("remark"));

        // Confirming the thanks dialog finishes the report screen.
        thanks.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAPictureTheTypedTitleIsReported() {
        AppTestSupport.Member member = AppTestSupport.newMember();
        // No extra is given, so the title comes only from what is typed.
        MineFeedJBActivity screen = Robolectric.buildActivity(MineFeedJBActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.project_ct)).setText("某图" + member.phone);
        ((EditText) screen.findViewById(R.id.apply_context_ms)).setText("违规");
        screen.findViewById(R.id.commit_tv).performClick();
        // There is no dialog to wait for in this check, so settle() lets the submission finish
        // before the stored list is read.
        AppTestSupport.settle();
        List<Map<String, Object>> stored = AppTestSupport.backend().feedback();
        assertEquals("某图" + member.phone, stored.get(stored.size() - 1).get("enpicTitle"));
    }
}
