/*
 * Creates a member, sets the nickname through the server's update call, then opens the main screen
 * and switches to the second tab to check the personal page. The tests cover the nickname and
 * phone shown, the member's own pictures matched against the server's list with their share label,
 * paging through the "more" link, and the entries that start other screens with the extras those
 * screens read. openPersonalPage has to run after the pictures are added, because the page loads
 * its data when opened. Every lookup goes through the page view, and nextStartedActivity reads the
 * started-activity queue.
 */
package com.obtelin.software.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.my.LoginPasswordActivity;
import com.obtelin.software.ui.activity.my.PicDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The personal page, the second tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {

    private AppTestSupport.Member member;
    private MainActivity activity;
    private View page;

    @Before
    public void setUp() {
        member = AppTestSupport.newMember();
        // The nickname is set on the server before any screen opens, so the page can only show it
        // by reading it back.
        JsonObject nick = new JsonObject();
        nick.addProperty("id", member.id);
        nick.addProperty("nickName", "小林");
        AppTestSupport.call("POST", "cltc-member/update/userinfo", nick);
    }

    @Test
    public void showsTheMembersDataAndOwnPictures() {
        // One private picture, one shared one, and one from another member that must not appear in
        // the list.
        MainPictures.add(member, "我的风景", "a1", false);
        MainPictures.add(member, "我的合影", "a2", true);
        MainPictures.add(AppTestSupport.newMember(), "别人的图", "b1", true);
        // Makes member the current user again after another member was created on the line above.
        AppTestSupport.login(member);
        openPersonalPage();
        assertEquals("小林", text(R.id.nick_name_tv));
        assertEquals(member.phone, text(R.id.phone_tv));
        // The rows must match the server's first page of this member's pictures, in the same
        // order.
        assertEquals(MainPictures.titles("cltc-enpic/enpic/list?memberId=" + member.id + "&pages=1&row=10"), rowTitles());
        // Two rows, so the other member's picture is left out.
        assertEquals(2, rowTitles().size());
        // In the server's order row 0 is the shared picture, so it carries the plaza-visible
        // label.
        assertEquals("广场可见", ((TextView) row(0).findViewById(R.id.pic_share_tv)).getText().toString());

        // Row 1 is the first-added, unshared picture, which opens the member's own detail screen.
        row(1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(PicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("我的风景", ((JmEnpicVo) intent.getSerializableExtra("OBJECT_EXTRA")).getEnpicTitle());
    }

    @Test
    public void ownPicturesComeAPageAtATime() {
        // Twelve pictures, two more than one page of ten.
        for (int i = 0; i < 12; i++) {
            MainPictures.add(member, "图" + i, "p", false);
        }
        openPersonalPage();
        View more = page.findViewById(R.id.pic_more_tv);
        assertEquals(10, rowTitles().size());
        // With more pictures than the first page holds, the "more" link shows.
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        AppTestSupport.settle();
        // After "more" the rows match the server's twenty-row page, which holds all twelve, and
        // the link hides once nothing remains.
        assertEquals(MainPictures.titles("cltc-enpic/enpic/list?memberId=" + member.id + "&pages=1&row=20"), rowTitles());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void entriesHandOnWhatTheirScreensRead() {
        openPersonalPage();

        page.findViewById(R.id.me_login_pwd_tv).performClick();
        Intent pwd = nextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        // The login-password screen gets the member's phone under "type_intent".
        assertEquals(member.phone, pwd.getStringExtra("type_intent"));

        page.findViewById(R.id.me_income_log_tv).performClick();
        // The income and consume entries differ only in the TYPE extra they pass.
        assertEquals("income", nextStartedActivity().getStringExtra("TYPE"));
        page.findViewById(R.id.me_consume_log_tv).performClick();
        assertEquals("consume", nextStartedActivity().getStringExtra("TYPE"));

        page.findViewById(R.id.me_qr_tv).performClick();
        // The invite code is read from the server's user info, so the dialog must show the same
        // value after its prefix.
        String code = AppTestSupport.call("GET", "cltc-member/front/userInfo?id=" + member.id, null)
                .getAsJsonObject("object").get("inviteCode").getAsString();
        assertEquals("邀请码：" + code, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.invatice_code)).getText().toString());
    }

    private void openPersonalPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        ((ViewGroup) activity.findViewById(R.id.tg_bottom_tabs)).getChildAt(1).performClick();
        AppTestSupport.settle();
        page = activity.findViewById(R.id.me_scroll_view);   // the plaza's cells use some of the same ids
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private View row(int index) {
        // Rows are the child views of a plain layout, not adapter items.
        return ((ViewGroup) page.findViewById(R.id.pic_list_ll)).getChildAt(index);
    }

    private List<String> rowTitles() {
        ViewGroup list = page.findViewById(R.id.pic_list_ll);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.pic_title_tv)).getText().toString());
        }
        return titles;
    }

    /** The first activity started that is not the permission request MainActivity makes. */
    private Intent nextStartedActivity() {
        Intent next;
        // Each call removes one intent; the loop ends on the first intent with a component, or on
        // null when none is left.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }
}
