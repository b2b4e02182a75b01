/*
 * Bottom level of the address chain: it lists the children of the region id passed in, sorted and
 * indexed by pinyin initial, and a tap returns at once. It builds its views and asks the
 * address-area service for the children of areaID. The reply is converted and sorted on a
 * background thread, then fills the list through the main-thread handler. The result carries the
 * parent as areaID, the pick as townID, and the address path with the pick's name appended.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.CityListAdapter;
import com.obtelin.software.ui.activity.address.citypicker.model.City;
import com.obtelin.software.ui.activity.address.citypicker.utils.PinyinUtils;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.address.citypicker.view.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class TownPickerActivity extends Activity {

    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;
    /**
     * Parent region id from the intent; it is sent as pid and returned unchanged as areaID.
     */
    private String areaID;
    /**
     * Address path from the caller; a tap appends a space and the chosen name before returning it.
     */
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_list);
        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");
        initView();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        // pid restricts the reply to the children of the region this screen was opened for.
        params.put("pid", areaID);
        loadCity(params);
    }

    private List<City> mAllCities;


    private void initView() {
        ((TextView) (findViewById(R.id.title))).setText("选择街道");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAllCities = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                // There is no deeper level, so a tap sets the result and closes this screen at
                // once.
                Intent intent = new Intent();
                intent.putExtra("areaID", areaID);
                intent.putExtra("townID", city.getId());
                intent.putExtra("area", area +" "+city.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 城市列表
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        // 城市索引控件
        TextView tvOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Merges the helper's extra entries into params (a failure is only printed), posts them as
     * JSON and builds rows from the reply off the main thread.
     */
    private void loadCity(HashMap<String, Object> params) {
        try {
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitUtil.createJsonRequest(params);
        Call<BaseSequenceType<Area>> call = NetworkRequest.getInstance(this)
                .yimiAddressArea(body);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(TownPickerActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, final Response<BaseSequenceType<Area>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<Area> type = response.body();
                // This level does not check the reply's code: any non-null body with a non-null
                // list is turned into rows.
                if (type != null) {
                        final List<Area> datas = type.getList();
                        if (datas == null){
                            return;
                        }
                        // Pinyin lookup and sorting run on a new thread; the sorted list reaches
                        // the views only through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<City> list = new ArrayList<City>();
                                for (Area area : datas) {
                                    City city = new City();
                                    city.setId(area.id);
                                    city.setName(area.name);
                                    String pinyin =PinyinUtils.getPinYin(area.name);
                                    // 重庆 reads chongqing, so it files under C instead of Z.
                                    if (TextUtils.equals("zhongqing",pinyin)){
                                        pinyin = "chongqing";
                                    }
                                    city.setPinyin(pinyin);
                                    list.add(city);
                                }
                                // Collections.sort is stable, so streets sharing an initial keep
                                // the server's order.
                                Collections.sort(list, new CityComparator());
                                Message message = Message.obtain();
                                message.obj = list;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }).start();

                } else {
                    ToastUtils.showToast(TownPickerActivity.this, type.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {
            }
        });
    }

    /**
     * The handler runs on the main thread that built the activity. A message with what 0 appends
     * the rows and hands the list to the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                mAllCities.addAll((List)msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    /**
     * Only the first pinyin character is compared, so "dongcheng" and "dongsi" compare equal and
     * keep their incoming order.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            return lhs.getPinyin()
                    .substring(0, 1).compareTo(rhs.getPinyin().substring(0, 1));
        }
    }

}
