/*
 * Drives the street picker under Robolectric. A logged-in member starts it with an area id and the
 * area text, and the test waits for the street list to arrive. It checks the list's order and
 * index letter, then taps a row and reads the result intent the picker finishes with. A second
 * test builds the city list adapter with no data and checks that its keyword search answers -1.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import static com.obtelin.software.ui.activity.order.Shop.count;
import static com.obtelin.software.ui.activity.order.Shop.row;
import static com.obtelin.software.ui.activity.order.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.ui.activity.address.citypicker.adapter.TradeCityListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TownPickerActivityTest {

    @Test
    public void listsTheDistrictsStreetsAndAnswersThePickedOne() {
        // The member exists before the activity is built, so the picker's first load runs for a
        // logged-in member.
        AppTestSupport.newMember();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TownPickerActivity.class)
                .putExtra("areaID", "440106").putExtra("area", "广东省 广州市 天河区");
        TownPickerActivity towns = Robolectric.buildActivity(TownPickerActivity.class, start).setup().get();
        assertEquals("选择街道", text(towns, R.id.title));
        ListView list = towns.findViewById(R.id.listview_all_city);
        // The rows arrive later than setup, so the test polls until exactly two are shown instead
        // of reading the list at once.
        AppTestSupport.waitFor(() -> count(list) == 2);
        // 石牌 (shipai) files under S, before 五山 (wushan) under W
        assertEquals("石牌街道", text(row(list, 0), R.id.tv_item_city_listview_name));
        assertEquals("S", text(row(list, 0), R.id.tv_item_city_listview_letter));
        assertEquals("五山街道", text(row(list, 1), R.id.tv_item_city_listview_name));

        // The tap lands on the row's name view, as a user's finger would.
        row(list, 1).findViewById(R.id.tv_item_city_listview_name).performClick();
        assertTrue(towns.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(towns).getResultCode());
        Intent answer = shadowOf(towns).getResultIntent();
        // The answer keeps the area id it was given and adds the street's own id. The area text
        // gets the street name appended after one space.
        assertEquals("440106001", answer.getStringExtra("townID"));
        assertEquals("440106", answer.getStringExtra("areaID"));
        assertEquals("广东省 广州市 天河区 五山街道", answer.getStringExtra("area"));
    }

    @Test
    public void aSearchBeforeTheTradeCitiesArriveFindsNothing() {
        // A null list means the trade cities have not loaded yet, and a search then must answer
        // -1.
        assertEquals(-1, new TradeCityListAdapter(RuntimeEnvironment.getApplication(), null).getKeywordPosition("广州"));
    }
}
