/*
 * Shows the cities under one province as a list sorted and indexed by pinyin initial, and hands
 * the chosen place back to its caller. onCreate reads the parent id and the address path from the
 * intent and builds the views. It then asks the address-area service for the children of that id.
 * The reply becomes sorted City rows on a background thread, and the handler moves them into
 * mAllCities on the main thread. A tap either returns at once or opens AreaPickerActivity, whose
 * answer onActivityResult passes up with this screen's own id added as provinceID.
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

public class CityPickerActivity extends Activity {

    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;
    /**
     * Chooses what a city tap does: true ends the pick on this screen, false opens
     * AreaPickerActivity for the next level.
     */
    private boolean isArea = false;
    /**
     * Parent region id from the launching intent; it is sent as pid and returned as provinceID.
     */
    private String areaID;
    /**
     * Address path from the caller; each pick appends a space and the chosen name, so "广东" plus
     * "广州" becomes "广东 广州".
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
        // The request carries the signed-in user's id from shared static state and pid, the region
        // whose children are listed.
        params.put("user_id", Constant.geUserInfoVo.user_id);
        params.put("pid", areaID);
        // initView has to run first so that mAllCities and mCityAdapter exist before the handler
        // fills them.
        loadCity(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer from the screen opened with request code 100 is handled; a
        // cancel leaves this list open for another pick.
        if (RESULT_OK == resultCode && requestCode == 100) {
            Intent intent = new Intent();
            // provinceID is this screen's own parent id, the lower levels are copied from the
            // child's result, and finishing here passes the whole answer one level up.
            intent.putExtra("provinceID", areaID);
            intent.putExtra("cityID", data.getStringExtra("cityID"));
            intent.putExtra("areaID", data.getStringExtra("areaID"));
            intent.putExtra("townID", data.getStringExtra("townID"));
            intent.putExtra("area", data.getStringExtra("area"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    private List<City> mAllCities;


    private void initView() {
        ((TextView) (findViewById(R.id.title))).setText("选择城市");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is given the same list instance that the handler later appends to, so it
        // starts empty.
        mAllCities = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                if (isArea){
                    Intent intent = new Intent();
                    intent.putExtra("provinceID", areaID);
                    intent.putExtra("cityID", city.getId());
                    intent.putExtra("area", area +" "+city.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // The chosen city becomes the next screen's pid and extends the path; its
                    // result returns through onActivityResult with code 100.
                    Intent intent = new Intent(CityPickerActivity.this,AreaPickerActivity.class);
                    intent.putExtra("areaID", city.getId());
                    intent.putExtra("area", area +" "+city.getName());
                    startActivityForResult(intent,100);
                }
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
     * Merges the helper's extra entries into params, then posts them as JSON. If the helper
     * throws, the error is only printed and the request is still sent.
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
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(CityPickerActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, final Response<BaseSequenceType<Area>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<Area> type = response.body();
                if (type != null ) {
                    // Rows are built only for code 200 with a non-null list. Any other code toasts
                    // the server's message, and a null body, null list or failed call leaves the
                    // list as it was.
                    if (type.code == 200){
                        final List<Area> datas = type.getList();
                        if (datas == null){
                            return;
                        }
                        // Pinyin lookup and sorting run off the UI thread, and the result goes
                        // back through the handler because views may only be touched on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<City> list = new ArrayList<City>();
                                for (Area area : datas) {
                                    City city = new City();
                                    city.setId(area.id);
                                    city.setName(area.name);
                                    String pinyin =PinyinUtils.getPinYin(area.name);
                                    // 重庆 reads chongqing, so its pinyin moves from "z" to "c" and it
                                    // sorts and indexes under C.
                                    if (TextUtils.equals("zhongqing",pinyin)){
                                        pinyin = "chongqing";
                                    }
                                    city.setPinyin(pinyin);
                                    list.add(city);
                                }
                                // Collections.sort is stable, so cities that share an initial keep
                                // the server's order.
                                Collections.sort(list, new CityComparator());
                                Message message = Message.obtain();
                                message.obj = list;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }else {
                        ToastUtils.showToast(CityPickerActivity.this,type.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {
            }
        });
    }

    /**
     * The handler is built during construction on the main thread, so handleMessage runs there; a
     * message with what 0 carries the sorted list.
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
     * Compares the first pinyin character only: "beijing" against "chongqing" compares "b" with
     * "c" and gives a negative result.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            return lhs.getPinyin()
                    .substring(0, 1).compareTo(rhs.getPinyin().substring(0, 1));
        }
    }

}
