/*
 * Top level of the address chain. It lists the provinces from the address-area service, sorted and
 * indexed by pinyin initial, with a search box that jumps to a match. onCreate builds the views
 * and sends only the user id, with no pid. The reply becomes sorted City rows on a background
 * thread and reaches the list through the main-thread handler. A tap opens CityPickerActivity for
 * that province, and the full answer that comes back is returned to whoever started this screen.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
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

public class ProvincePickerActivity extends BaseActivity{

    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;
    private String areaID;
    /**
     * Caller-supplied text that initView shows as the screen title.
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
        // No pid is added here, unlike the lower levels, so the service is asked for the top-level
        // list.
        params.put("user_id", Constant.geUserInfoVo.user_id);
        loadProvince(params);
    }

    private void initView() {
        ((TextView) (findViewById(R.id.title))).setText(area);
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
                // The province's id becomes the city screen's pid, and its name starts the address
                // path that each level extends.
                if (city!=null){
                    Intent intent = new Intent(ProvincePickerActivity.this,CityPickerActivity.class);
                    intent.putExtra("areaID", city.getId());
                    intent.putExtra("area", city.getName());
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

        ((EditText)findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key =s.toString();
                // The adapter finds the row for the typed text and returns -1 when nothing
                // matches, in which case the list stays where it is.
                int position = mCityAdapter.getKeywordPosition(key);
                if (position>-1){
                    mListView.setSelection(position);
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer to request 100 is forwarded. Every id, provinceID included,
        // comes from the child's result, because this level has no id of its own to add.
        if (RESULT_OK == resultCode && requestCode == 100) {
            Intent intent = new Intent();
            intent.putExtra("provinceID", data.getStringExtra("provinceID"));
            intent.putExtra("cityID", data.getStringExtra("cityID"));
            intent.putExtra("areaID", data.getStringExtra("areaID"));
            intent.putExtra("townID", data.getStringExtra("townID"));
            intent.putExtra("area", data.getStringExtra("area"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Backing list shared with mCityAdapter; only the main-thread handler appends to it.
     */
    private List<City> mAllCities;



    /**
     * Merges the helper's extra entries into params, and a failure there is only printed. It then
     * posts the JSON body and turns the reply into rows off the main thread.
     */
    private void loadProvince(HashMap<String, Object> params) {
        try {
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RetrofitUtil.createJsonRequest(params);
        Call<BaseSequenceType<Area>> call = NetworkRequest.getInstance(this)
                .yimiAddressArea(body);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(ProvincePickerActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, final Response<BaseSequenceType<Area>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<Area> type = response.body();
                if (type != null ) {
                    // Only code 200 with a non-null list fills the list. Any other code toasts the
                    // server's message, and a failed call changes nothing.
                    if (type.code == 200){
                        final List<Area> datas = type.getList();
                        if (datas == null){
                            return;
                        }
                        // Building pinyin for every province and sorting happen on a new thread.
                        // The finished list reaches the UI only through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<City> list = new ArrayList<City>();
                                for (Area area : datas) {
                                    City city = new City();
                                    city.setId(area.id);
                                    city.setName(area.name);
                                    String pinyin =PinyinUtils.getPinYin(area.name);
                                    // 重庆 reads chongqing, so it files under C, not Z, for
                                    // sorting and the index bar.
                                    if (TextUtils.equals("zhongqing",pinyin)){
                                        pinyin = "chongqing";
                                    }
                                    city.setPinyin(pinyin);
                                    list.add(city);
                                }
                                // Collections.sort is stable, so provinces with the same initial
                                // keep the order the server sent.
                                Collections.sort(list, new CityComparator());
                                Message message = Message.obtain();
                                message.obj = list;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }else {
                        ToastUtils.showToast(ProvincePickerActivity.this,type.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {
            }
        });
    }

    /**
     * The handler is bound to the main thread that constructs the activity. A message with what 0
     * appends the sorted rows and refreshes the adapter.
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
     * Only the first pinyin character is compared: "guangdong" against "anhui" compares "g" with
     * "a" and returns a positive number.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            return lhs.getPinyin()
                    .substring(0, 1).compareTo(rhs.getPinyin().substring(0, 1));
        }
    }
}
