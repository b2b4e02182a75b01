/*
 * Tests searching for goods. It covers entering a keyword from the personal tab's search input,
 * paging the result list up and down, empty and failing answers, and the three filter menus, whose
 * order must match the server's own. It also covers the category adapter whose grid leads into
 * search. A new member is set up before each test. search opens the results screen for a keyword
 * and waits for it to settle, and list contents are read through GoodsViews.
 */
package com.obtelin.software.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonElement;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.SearchActivity;
import com.obtelin.software.ui.activity.SearchInputActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.categoryutils.CategoryListVo;
import com.obtelin.software.ui.categoryutils.CategoryVo;
import com.obtelin.software.ui.categoryutils.HomeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void logIn() {
        AppTestSupport.newMember();
    }

    /**
     * Opens the results screen directly with the keyword in STRING_EXTRA, skipping the input
     * screen, and waits for the first page.
     */
    private static SearchActivity search(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("STRING_EXTRA", keyword);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** From the personal page, a keyword typed in the input screen lists its matches; pull up ends in "no more", pull down reloads; a row opens the goods. */
    @Test
    public void keywordListsMatchesPageByPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        ((ViewGroup) main.findViewById(R.id.tg_bottom_tabs)).getChildAt(1).performClick();
        // The second bottom tab is selected first, so that its search field can be tapped and the
        // input screen started.
        main.findViewById(R.id.me_search_tv).performClick();
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView button = input.findViewById(R.id.cancleTV);
        ((EditText) input.findViewById(R.id.search_keyword_ct)).setText("手机");
        // With text in the field the button reads 搜索. Tapping it closes the input screen and
        // starts the results screen, which the test builds from that intent.
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        assertTrue(input.isFinishing());
        Intent results = shadowOf(input).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, results).setup().get();
        AppTestSupport.settle();

        LRecyclerView list = activity.findViewById(R.id.life_lrv);
        // Both matches come on the first page. Pulling up finds no more and shows the no-more
        // footer; pulling down reloads the same two rows and clears the footer.
        assertEquals(Arrays.asList("智能手机 曜石黑 128G", "智能手机 珍珠白 128G"), GoodsViews.names(list));
        assertEquals("手机", ((TextView) activity.findViewById(R.id.searchTv)).getText().toString());
        GoodsViews.pullUp(list);
        assertEquals(2, GoodsViews.names(list).size());
        assertEquals(activity.getString(R.string.uchat_no_more_data), GoodsViews.footer(list));
        GoodsViews.pullDown(list);
        assertEquals(2, GoodsViews.names(list).size());
        assertEquals("", GoodsViews.footer(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), goods.getComponent().getClassName());
        // The tapped row must open the goods page for id 2.
        assertEquals("2", goods.getStringExtra("STRING_EXTRA"));
    }

    /** With the field empty (again) the button reads 取消 and only leaves. */
    @Test
    public void emptyFieldCancels() {
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        TextView button = input.findViewById(R.id.cancleTV);
        // The button reads 取消 on an empty field, and again once typed text is cleared. A tap then
        // only finishes the screen and starts nothing.
        assertEquals("取消", button.getText().toString());
        EditText field = input.findViewById(R.id.search_keyword_ct);
        field.setText("表");
        field.setText("");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(input.isFinishing());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void noMatchShowsEmptyView() {
        // A keyword that matches no goods must leave the list empty and show the empty view.
        SearchActivity activity = search("不存在的拍品");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /** A refresh whose first page is empty clears the old rows. */
    @Test
    public void emptyRefreshClearsTheList() throws Exception {
        SearchActivity activity = search("手机");
        LRecyclerView list = activity.findViewById(R.id.life_lrv);
        // The refresh is given a successful answer with an empty object array, so the two rows
        // already shown must be dropped and the empty view shown.
        AppTestSupport.callsAnswer("{\"code\":200,\"object\":[]}");
        GoodsViews.pullDown(list);
        assertEquals(0, GoodsViews.names(list).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /** A load-more that cannot reach the server ends; the next pull up loads again. */
    @Test
    public void failedLoadMoreEnds() throws Exception {
        LRecyclerView list = search("手机").findViewById(R.id.life_lrv);
        // With a null answer the load-more cannot reach the server, so it must end with an empty
        // footer rather than the no-more text. After backend() is called again, the next pull up
        // must load and end in the no-more footer.
        AppTestSupport.callsAnswer(null);
        GoodsViews.pullUp(list);
        assertEquals("", GoodsViews.footer(list));
        AppTestSupport.backend();
        GoodsViews.pullUp(list);
        assertEquals(2, GoodsViews.names(list).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uchat_no_more_data), GoodsViews.footer(list));
    }

    /** Each filter asks the server again and the list takes the server's order. */
    @Test
    public void filtersReorderFromServer() {
        // An empty keyword lists all five goods.
        SearchActivity activity = search("");
        LRecyclerView list = activity.findViewById(R.id.life_lrv);
        assertEquals(5, GoodsViews.names(list).size());

        // Each pick opens a header's popup and taps one item. The expected order is fetched from
        // the server with the same filter field and direction, so the list must follow the server
        // instead of sorting on its own.
        pick(R.id.top_item_01_ll, R.id.item03, activity);
        assertEquals("价格", ((TextView) activity.findViewById(R.id.top_item_01_tv)).getText().toString());
        assertEquals("机械手表", GoodsViews.names(list).get(0));
        assertEquals(serverOrder("bidding_start_price", 2), GoodsViews.names(list));

        pick(R.id.top_item_02_ll, R.id.item02, activity);
        assertEquals("起拍价", ((TextView) activity.findViewById(R.id.top_item_01_tv)).getText().toString());
        assertEquals(serverOrder("user_bidding_counts", 1), GoodsViews.names(list));

        pick(R.id.top_item_03_ll, R.id.item02, activity);
        assertEquals("真丝围巾", GoodsViews.names(list).get(0));
        assertEquals(serverOrder("user_bidding_time", 1), GoodsViews.names(list));
    }

    private static void pick(int header, int item, SearchActivity activity) {
        activity.findViewById(header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppTestSupport.settle();
    }

    /**
     * Asks the backend for page 0 for the current user, with one filter field set to the
     * direction, and returns the goods names in the order the backend gives.
     */
    private static List<String> serverOrder(String filter, int direction) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        params.put("page", 0);
        params.put(filter, direction);
        List<String> names = new ArrayList<>();
        for (JsonElement goods : AppTestSupport.shop("index", "goodsList", params).getAsJsonArray("object")) {
            names.add(goods.getAsJsonObject().get("goods_name").getAsString());
        }
        return names;
    }

    /** The category list, whose grid opens this search: no rows before its data arrives. */
    @Test
    public void categoriesWithoutDataShowNoRows() {
        // A null data list must give a count of zero rather than fail.
        assertEquals(0, new HomeAdapter(Robolectric.buildActivity(Activity.class).get(), null).getCount());
    }

    /** A recycled category row without sub-categories keeps none of the previous row's. */
    @Test
    public void aRecycledCategoryWithoutChildrenShowsNoGrid() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryListVo digital = new CategoryListVo();
        digital.name = "数码";
        digital.child = Arrays.asList(new CategoryVo());
        CategoryListVo home = new CategoryListVo();
        home.name = "家居";
        HomeAdapter categories = new HomeAdapter(a, Arrays.asList(digital, home));
        // The row built for the first category is passed back as the recycled view for the second
        // one, which has no child list, so its grid must end up with no adapter.
        View row = categories.getView(0, null, new FrameLayout(a));
        categories.getView(1, row, new FrameLayout(a));
        assertNull(((GridView) row.findViewById(R.id.gridView)).getAdapter());
    }
}
