package com.obtelin.software.ui.activity.address;

import static com.obtelin.software.ui.activity.order.Shop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.CancelDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.support.Screens;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.address.citypicker.AreaPickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.CityPickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.ProvincePickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;
import com.obtelin.software.ui.activity.order.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Delivery addresses from the personal page's 收货地址: list, add, edit, default, delete; the province/city/district picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** The list as the personal page's 收货地址 opens it: its own mode, not picking. */
    private static ListView openList() {
        // personalPage switches MainActivity to its tab at index 1 and waits for the member's
        // info.
        MainActivity main = Screens.personalPage();
        main.findViewById(R.id.me_address_tv).performClick();
        Intent intent = Screens.started(main, AddressActivity.class);
        // No STRING_EXTRA marks list mode rather than picking an address.
        assertNull(intent.getStringExtra(Constant.STRING_EXTRA));
        return list(Screens.open(AddressActivity.class, intent), R.id.base_listview);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * header_right is the save button; waiting for the named toast checks each validation message
     * in turn.
     */
    private static void save(Activity edit, String toast) {
        edit.findViewById(R.id.header_right).performClick();
        waitForToast(toast);
    }

    private static int defaultColour(View row) {
        return ((TextView) row.findViewById(R.id.is_default)).getCurrentTextColor();
    }

    /** The next screen, started for a result by the given one. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken from the shadow's record of startActivityForResult and set up as a
        // real activity.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void answer(Activity to, Activity from) {
        // The finished child's own intent is used as the request, so the parent's onActivityResult
        // receives what the child set with setResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void addRefusesEachEmptyFieldAndAShortAddressThenTheListShowsIt() {
        AppTestSupport.newMember();
        ListView rows = openList();
        Activity list = (Activity) rows.getContext();
        // A fresh member has no addresses yet, so the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        list.findViewById(R.id.header_right).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        save(edit, "请填写收货人姓名");
        type(edit, R.id.name_tv, "张三");
        save(edit, "请填写收货人手机号");
        type(edit, R.id.phone_tv, "13912345678");
        save(edit, "请选择所在地区");
        edit.findViewById(R.id.area_tv).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The area picker is skipped: its answer is faked with the area text and the province,
        // city and district IDs.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("area", "浙江省 杭州市 西湖区")
                .putExtra("provinceID", "330000").putExtra("cityID", "330100").putExtra("areaID", "330106"));
        save(edit, "请填写详细地址");
        type(edit, R.id.address_tv, "文三路9号");
        // "文三路9号" has 5 characters, one short of the 6 the toast asks for; "文三路9号1幢" has 7.
        save(edit, "收货人地址最少6个字，最多不能超过60个字");
        type(edit, R.id.address_tv, "文三路9号1幢");
        save(edit, "添加成功");
        assertTrue(edit.isFinishing());

        // The row count is polled after the answer because the list's reload arrives from the
        // network.
        answer(list, edit);
        AppTestSupport.waitFor(() -> count(rows) == 1);
        assertEquals("张三", text(row(rows, 0), R.id.name_tv));
        // The row shows the area text followed straight by the street.
        assertEquals("浙江省 杭州市 西湖区文三路9号1幢", text(row(rows, 0), R.id.address_tv));
        // The only address is drawn as the default, in colorTheme2.
        assertEquals(list.getColor(R.color.colorTheme2), defaultColour(row(rows, 0)));
    }

    @Test
    public void aRowOpensTheEditorWhichSavesTheChange() {
        Member m = AppTestSupport.newMember();
        Shop.address(m, "李四");
        ListView rows = openList();
        Activity list = (Activity) rows.getContext();
        row(rows, 0).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.header_title));
        assertEquals("李四", text(edit, R.id.name_tv));
        // Shop.address stores this area, as the assert shows.
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));
        type(edit, R.id.name_tv, "李四娘");
        save(edit, "修改成功");
        answer(list, edit);
        // The row count stays at 1, so saving an edit does not add a second address.
        AppTestSupport.waitFor(() -> text(row(rows, 0), R.id.name_tv).equals("李四娘"));
        assertEquals(1, count(rows));
    }

    @Test
    public void setDefaultAndDeleteAskFirst() {
        Member m = AppTestSupport.newMember();
        Shop.address(m, "甲");
        Shop.address(m, "乙");
        ListView rows = openList();
        // Makes the second row the default; it only changes after the dialog is confirmed.
        row(rows, 1).findViewById(R.id.is_default).performClick();
        CancelDialog ask = dialog(CancelDialog.class);
        assertEquals("将该地址设置默认地址？", text(ask, R.id.title_tv));
        ask.findViewById(R.id.confirm).performClick();
        waitForToast("设置成功");
        AppTestSupport.waitFor(() -> defaultColour(row(rows, 1)) == rows.getContext().getColor(R.color.colorTheme2));
        // Only one row at a time keeps colorTheme2; the former default goes back to color_black.
        assertEquals(rows.getContext().getColor(R.color.color_black), defaultColour(row(rows, 0)));

        row(rows, 0).findViewById(R.id.del_address_tv).performClick();
        ask = dialog(CancelDialog.class);
        assertEquals("确定要删除地址？", text(ask, R.id.title_tv));
        // Cancelling deletes nothing; the same row is then deleted by confirming.
        ask.findViewById(R.id.cancel).performClick();
        row(rows, 0).findViewById(R.id.del_address_tv).performClick();
        dialog(CancelDialog.class).findViewById(R.id.confirm).performClick();
        waitForToast("删除成功");
        AppTestSupport.waitFor(() -> count(rows) == 1);
        // Deleting row 0 (甲) leaves only 乙.
        assertEquals("乙", text(row(rows, 0), R.id.name_tv));
    }

    private static String name(ListView list, int i) {
        return text(row(list, i), R.id.tv_item_city_listview_name);
    }

    /**
     * Runs the main looper until the picker's list holds exactly that many rows.
     */
    private static ListView shown(Activity picker, int rows) {
        ListView list = picker.findViewById(R.id.listview_all_city);
        AppTestSupport.waitFor(() -> count(list) == rows);
        return list;
    }

    @Test
    public void thePickerGoesProvinceCityDistrictAndFillsTheArea() {
        Member m = AppTestSupport.newMember();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.findViewById(R.id.area_tv).performClick();
        ProvincePickerActivity provinces = next(edit, ProvincePickerActivity.class);
        ListView list = shown(provinces, 3);
        // sorted by pinyin, a letter over the first row of each letter
        assertEquals("北京市", name(list, 0));
        assertEquals("B", text(row(list, 0), R.id.tv_item_city_listview_letter));
        assertEquals("浙江省", name(list, 2));
        View bar = provinces.findViewById(R.id.side_letter_bar);
        long t = SystemClock.uptimeMillis();
        // If the bar is split into 27 equal bands, a touch at 25.5/27 of its height falls in the
        // middle of band index 25; the overlay shows Z and the list jumps to 浙江省 at row 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", text(provinces, R.id.tv_letter_overlay));
        assertEquals(2, list.getSelectedItemPosition());
        type(provinces, R.id.et_search, "广东");
        // Typing in the search box selects the row that matches, here 广东省 at row 1.
        assertEquals(1, list.getSelectedItemPosition());

        // The tap goes to the name view inside the row.
        row(list, 1).findViewById(R.id.tv_item_city_listview_name).performClick();
        CityPickerActivity cities = next(provinces, CityPickerActivity.class);
        list = shown(cities, 2);
        assertEquals("广州市", name(list, 0));
        row(list, 0).findViewById(R.id.tv_item_city_listview_name).performClick();
        AreaPickerActivity districts = next(cities, AreaPickerActivity.class);
        list = shown(districts, 2);
        assertEquals("天河区", name(list, 0));
        row(list, 0).findViewById(R.id.tv_item_city_listview_name).performClick();
        // each level hands the answer up to the one that started it
        answer(cities, districts);
        answer(provinces, cities);
        answer(edit, provinces);
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));

        JsonObject saved = saveZhaoLiu(m, edit);
        // The stored city and district codes are the ones the picker chose.
        assertEquals("440100", saved.get("city_id").getAsString());
        assertEquals("440106", saved.get("coun_id").getAsString());
    }

    /** Fills in the receiver and street address, saves, and answers the member's address as the server stored it. */
    private static JsonObject saveZhaoLiu(Member m, AddressEditActivity edit) {
        // The area is already filled in by the caller; only the receiver and street are typed
        // here.
        type(edit, R.id.name_tv, "赵六");
        type(edit, R.id.phone_tv, "13700000000");
        type(edit, R.id.address_tv, "天河路385号");
        save(edit, "添加成功");
        // A fresh member has only this address, so index 0 is the one just saved.
        JsonObject saved = Shop.call(m, "address", "getAddressList").getAsJsonArray("object").get(0).getAsJsonObject();
        return saved;
    }

    @Test
    public void theStreetOfThePickedAreaIsSaved() {
        Member m = AppTestSupport.newMember();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.findViewById(R.id.area_tv).performClick();
        // A four-level answer including a street (townID), with the picker skipped.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("area", "广东省 广州市 天河区 五山街道").putExtra("provinceID", "440000")
                        .putExtra("cityID", "440100").putExtra("areaID", "440106").putExtra("townID", "440106001"));
        JsonObject saved = saveZhaoLiu(m, edit);
        assertEquals("440106001", saved.get("town_id").getAsString());
    }

    /** The paged lists' base, answered through notifiData(list): a pull down replaces the rows, the next page adds to them. */
    @Test
    public void aPullDownReplacesTheRowsAndTheNextPageAddsToThem() {
        // request and getView do nothing, so only the adapter's paging of entities is exercised.
        BaseListViewAdapter<String> rows = new BaseListViewAdapter<String>(Robolectric.buildActivity(Activity.class).setup().get(), false) {
            @Override
            public void request(int page) {
            }

            @Override
            protected View getView(int pos, View view) {
                return view;
            }
        };
        rows.refreshDown(null);
        rows.notifiData(Arrays.asList("甲", "乙"));
        // The same two rows answered after a second pull down still count 2: a pull down replaces,
        // it does not append.
        rows.refreshDown(null);
        rows.notifiData(Arrays.asList("甲", "乙"));
        assertEquals(2, rows.getCount());
        // refreshUp asks for the next page, so its one row is added after the existing two.
        rows.refreshUp(null);
        rows.notifiData(Arrays.asList("丙"));
        assertEquals(Arrays.asList("甲", "乙", "丙"), rows.entities);
    }
}
