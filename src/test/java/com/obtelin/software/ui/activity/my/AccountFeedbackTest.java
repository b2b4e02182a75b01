/*
 * Checks the feedback form in the order it validates: content, then phone, then title. Each
 * missing field is refused with its own toast, and nothing reaches the server. Once all three are
 * filled, the test waits for the backend's feedback list to grow by one and for the thank-you
 * dialog. It then checks the stored record and that only the dialog's button finishes the screen.
 * A second test checks the character counter.
 */
package com.obtelin.software.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.backend.Backend;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The feedback form: its checks, then the server keeps it and a thank-you dialog closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest {

    private static void type(MineFeedKActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emptyFieldsAreRefusedThenTheServerKeepsTheFeedback() {
        Member m = AppTestSupport.newMember();
        Backend backend = AppTestSupport.backend();
        // The backend keeps feedback from other tests too, so the count is taken first and the new
        // record is read at that index.
        int before = backend.feedback().size();
        MineFeedKActivity feed = Robolectric.buildActivity(MineFeedKActivity.class).setup().get();

        feed.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.apply_context_ms, "上传后图像模糊");
        feed.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.telephone_ct, "13800000000");
        feed.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // Settle runs any pending work first, so a request sent despite a refusal would show up in
        // the count.
        AppTestSupport.settle();
        assertEquals(before, backend.feedback().size());

        type(feed, R.id.project_ct, "图像上传");
        feed.findViewById(R.id.commit_tv).performClick();
        // Both are awaited together; checking only the count could read the dialog before it is
        // shown.
        AppTestSupport.waitFor(() -> backend.feedback().size() == before + 1 && ShadowDialog.getLatestDialog() != null);
        Map<String, Object> kept = backend.feedback().get(before);
        // The phone is stored under remark and the title under enpicTitle.
        assertEquals(m.id, kept.get("memberId"));
        assertEquals("上传后图像模糊", kept.get("feedbackContents"));
        assertEquals("图像上传", kept.get("enpicTitle"));
        assertEquals("13800000000", kept.get("remark"));

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("感谢您的反馈，我们将尽快审查并处理。", ((TextView) thanks.findViewById(R.id.context_tv)).getText().toString());
        // The screen stays open until the dialog is acknowledged.
        assertFalse(feed.isFinishing());
        thanks.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(feed.isFinishing());
    }

    @Test
    public void theCounterCountsTheTrimmedText() {
        MineFeedKActivity feed = Robolectric.buildActivity(MineFeedKActivity.class).setup().get();
        TextView nums = feed.findViewById(R.id.tv_nums);
        // The counter counts after trimming. Two spaces before "好用" and one after leave 2 of 200,
        // and spaces alone give 0.
        type(feed, R.id.apply_context_ms, "  好用 ");
        assertEquals("2/200", nums.getText().toString());
        type(feed, R.id.apply_context_ms, "   ");
        assertEquals("0/200", nums.getText().toString());
    }
}
