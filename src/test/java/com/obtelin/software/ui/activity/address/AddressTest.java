package com.obtelin.software.ui.activity.address;

import static com.obtelin.software.ui.activity.order.Shop.count;
import static com.obtelin.software.ui.activity.order.Shop.dialog;
import static com.obtelin.software.ui.activity.order.Shop.list;
import static com.obtelin.software.ui.activity.order.Shop.row;
import static com.obtelin.software.ui.activity.order.Shop.text;
import static com.obtelin.software.ui.activity.order.Shop.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obtelin.software.R;
import com.obtelin.software.customizedialog.CancelDialog;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.AppTestSupport.Member;
import com.obtelin.software.ui.activity.address.citypicker.AreaPickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.CityPickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.ProvincePickerActivity;
import com.obtelin.software.ui.activity.order.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Delivery addresses: list, add, edit, default, delete, and the province/city/district picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private static AddressActivity openList() {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        AppTestSupport.settle();
        return list;
    }

    private static JsonObject serverAddress(Member m, int i) {
        return Shop.call(m, "address", "getAddressList").getAsJsonArray("object").get(i).getAsJsonObject();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addRefusesEachEmptyFieldAndAShortAddressThenTheListShowsIt() {
        AppTestSupport.newMember();
        AddressActivity list = openList();
        ListView rows = list(list, R.id.base_listview);
        assertEquals(0, count(rows));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        list.findViewById(R.id.header_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        assertEquals("新增收货地址", text(edit, R.id.header_title));
        View save = edit.findViewById(R.id.header_right);
        save.performClick();
        waitForToast("请填写收货人姓名");
        type(edit, R.id.name_tv, "张三");
        save.performClick();
        waitForToast("请填写收货人手机号");
        type(edit, R.id.phone_tv, "13912345678");
        save.performClick();
        waitForToast("请选择所在地区");
        edit.findViewById(R.id.area_tv).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ProvincePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("area", "浙江省 杭州市 西湖区")
                .putExtra("provinceID", "330000").putExtra("cityID", "330100").putExtra("areaID", "330106"));
        assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.area_tv));
        save.performClick();
        waitForToast("请填写详细地址");
        type(edit, R.id.address_tv, "文三路9号");
        save.performClick();
        waitForToast("收货人地址最少6个字，最多不能超过60个字");
        type(edit, R.id.address_tv, "文三路9号1幢");
        save.performClick();
        waitForToast("添加成功");
        assertTrue(edit.isFinishing());

        ShadowActivity shadowEdit = shadowOf(edit);
        shadowOf(list).receiveResult(add, shadowEdit.getResultCode(), shadowEdit.getResultIntent());
        AppTestSupport.waitFor(() -> count(rows) == 1);
        View first = row(rows, 0);
        assertEquals("张三", text(first, R.id.name_tv));
        assertEquals("13912345678", text(first, R.id.phone_tv));
        assertEquals("浙江省 杭州市 西湖区文三路9号1幢", text(first, R.id.address_tv));
        assertEquals(list.getColor(R.color.colorTheme2), ((android.widget.TextView) first.findViewById(R.id.is_default)).getCurrentTextColor());
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aRowOpensTheEditorWhichSavesTheChange() {
        Member m = AppTestSupport.newMember();
        Shop.address(m, "李四");
        AddressActivity list = openList();
        ListView rows = list(list, R.id.base_listview);
        row(rows, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, open).setup().get();
        assertEquals("编辑收货地址", text(edit, R.id.header_title));
        assertEquals("李四", text(edit, R.id.name_tv));
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));
        type(edit, R.id.name_tv, "李四娘");
        edit.findViewById(R.id.header_right).performClick();
        waitForToast("修改成功");
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppTestSupport.waitFor(() -> text(row(rows, 0), R.id.name_tv).equals("李四娘"));
        assertEquals(1, count(rows));
        assertEquals("440106", serverAddress(m, 0).get("coun_id").getAsString());
    }

    @Test
    public void setDefaultAndDeleteAskFirst() {
        Member m = AppTestSupport.newMember();
        Shop.address(m, "甲");
        Shop.address(m, "乙");
        AddressActivity list = openList();
        ListView rows = list(list, R.id.base_listview);
        assertEquals(2, count(rows));

        row(rows, 1).findViewById(R.id.is_default).performClick();
        CancelDialog ask = dialog(CancelDialog.class);
        assertEquals("将该地址设置默认地址？", text(ask.getWindow().getDecorView(), R.id.title_tv));
        ask.findViewById(R.id.confirm).performClick();
        waitForToast("设置成功");
        AppTestSupport.waitFor(() -> "1".equals(serverAddress(m, 1).get("is_default").getAsString()));
        AppTestSupport.settle();
        assertEquals(list.getColor(R.color.colorTheme2),
                ((android.widget.TextView) row(rows, 1).findViewById(R.id.is_default)).getCurrentTextColor());
        assertEquals(list.getColor(R.color.color_black),
                ((android.widget.TextView) row(rows, 0).findViewById(R.id.is_default)).getCurrentTextColor());

        row(rows, 0).findViewById(R.id.del_address_tv).performClick();
        ask = dialog(CancelDialog.class);
        assertEquals("确定要删除地址？", text(ask.getWindow().getDecorView(), R.id.title_tv));
        ask.findViewById(R.id.cancel).performClick();
        AppTestSupport.settle();
        assertEquals(2, count(rows));
        row(rows, 0).findViewById(R.id.del_address_tv).performClick();
        dialog(CancelDialog.class).findViewById(R.id.confirm).performClick();
        waitForToast("删除成功");
        AppTestSupport.waitFor(() -> count(rows) == 1);
        assertEquals("乙", text(row(rows, 0), R.id.name_tv));
    }

    private static void touch(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void thePickerGoesProvinceCityDistrictAndFillsTheArea() {
        Member m = AppTestSupport.newMember();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.findViewById(R.id.area_tv).performClick();
        Intent toProvince = shadowOf(edit).getNextStartedActivityForResult().intent;
        ProvincePickerActivity provinces = Robolectric.buildActivity(ProvincePickerActivity.class, toProvince).setup().get();
        ListView list = provinces.findViewById(R.id.listview_all_city);
        AppTestSupport.waitFor(() -> count(list) == 3);
        // sorted by pinyin, a letter header on the first row of each letter
        assertEquals("北京市", text(row(list, 0), R.id.tv_item_city_listview_name));
        assertEquals("B", text(row(list, 0), R.id.tv_item_city_listview_letter));
        assertEquals("广东省", text(row(list, 1), R.id.tv_item_city_listview_name));
        assertEquals("浙江省", text(row(list, 2), R.id.tv_item_city_listview_name));

        View bar = provinces.findViewById(R.id.side_letter_bar);
        touch(bar, bar.getHeight() * (('Z' - 'A') + 0.5f) / 27);
        assertEquals("Z", text(provinces, R.id.tv_letter_overlay));
        assertEquals(2, list.getSelectedItemPosition());
        ((EditText) provinces.findViewById(R.id.et_search)).setText("广东");
        assertEquals(1, list.getSelectedItemPosition());

        row(list, 1).findViewById(R.id.tv_item_city_listview_name).performClick();
        Intent toCity = shadowOf(provinces).getNextStartedActivityForResult().intent;
        CityPickerActivity cities = Robolectric.buildActivity(CityPickerActivity.class, toCity).setup().get();
        assertEquals("选择城市", text(cities, R.id.title));
        ListView cityList = cities.findViewById(R.id.listview_all_city);
        AppTestSupport.waitFor(() -> count(cityList) == 2);
        assertEquals("广州市", text(row(cityList, 0), R.id.tv_item_city_listview_name));
        row(cityList, 0).findViewById(R.id.tv_item_city_listview_name).performClick();
        Intent toDistrict = shadowOf(cities).getNextStartedActivityForResult().intent;
        AreaPickerActivity districts = Robolectric.buildActivity(AreaPickerActivity.class, toDistrict).setup().get();
        ListView districtList = districts.findViewById(R.id.listview_all_city);
        AppTestSupport.waitFor(() -> count(districtList) == 2);
        assertEquals("天河区", text(row(districtList, 0), R.id.tv_item_city_listview_name));
        row(districtList, 0).findViewById(R.id.tv_item_city_listview_name).performClick();

        // each level hands the answer up to the one that started it
        shadowOf(cities).receiveResult(toDistrict, Activity.RESULT_OK, shadowOf(districts).getResultIntent());
        shadowOf(provinces).receiveResult(toCity, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(edit).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        assertTrue(districts.isFinishing() && cities.isFinishing() && provinces.isFinishing());
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));

        type(edit, R.id.name_tv, "赵六");
        type(edit, R.id.phone_tv, "13700000000");
        type(edit, R.id.address_tv, "天河路385号");
        edit.findViewById(R.id.header_right).performClick();
        waitForToast("添加成功");
        JsonObject saved = serverAddress(m, 0);
        assertEquals("440000", saved.get("prov_id").getAsString());
        assertEquals("440100", saved.get("city_id").getAsString());
        assertEquals("440106", saved.get("coun_id").getAsString());
    }
}
