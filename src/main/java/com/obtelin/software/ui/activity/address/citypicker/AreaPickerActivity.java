/*
 * Lists the regions below a parent region, whose id and display name arrive as the "areaID" and
 * "area" extras. onCreate sends the user id and that parent id (as pid) to yimiAddressArea. The
 * returned Area records are converted to City items on a background thread, given pinyin, sorted
 * by first letter, and posted through handler to be appended to the adapter's list. Tapping an
 * item returns the parent id as cityID, the item id as areaID and the joined name as area. The
 * side letter bar scrolls the list to a letter's row.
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

public class AreaPickerActivity extends Activity {
    /**
     * Id of the parent region. It is sent as pid and returned to the caller as cityID.
     */
    private String areaID;
    /**
     * Display name of the parent region, used as the prefix of the returned area text.
     */
    private String area;
    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;
    /**
     * This is the same list handed to CityAdapter at construction. handler appends to it and
     * passes it back through setData.
     */
    private List<City> mAllCities;
    private boolean isArea = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        areaID=getIntent().getStringExtra("areaID");
        area=getIntent().getStringExtra("area");
        initView();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("pid",areaID);
        loadCity(map);
    }

    private void initView() {
        TextView tx=(TextView) findViewById(R.id.title);
        tx.setText("选择地区");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAllCities = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                Intent data = new Intent();
                data.putExtra("cityID", areaID);
                data.putExtra("areaID", city.getId());
                // Joins the parent name and the tapped name with one space. For example, "A B" and
                // "C" give "A B C".
                data.putExtra("area", area+" "+city.getName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);

        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps to whatever row the adapter reports for the tapped letter.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Passes on a deeper pick for request 100. cityID stays this screen's parent id, while
            // areaID, townID and area come from the deeper result unchanged.
            if(requestCode==100){
                Intent intent=new Intent();
                intent.putExtra("cityID", areaID);
                intent.putExtra("areaID", data.getStringExtra("areaID"));
                intent.putExtra("townID", data.getStringExtra("townID"));
                intent.putExtra("area", data.getStringExtra("area"));
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }





    /**
     * 网络请求 获取城市
     * @param map
     */
    private void loadCity(HashMap<String, Object> map) {
        try {
            // Same signing merge as in the address editor. A failure only prints the stack trace,
            // and the request still goes out.
            map.putAll(ToolUtil.createLinkString(this,map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody jsonRequest= RetrofitUtil.createJsonRequest(map);
        Call<BaseSequenceType<Area>> call=NetworkRequest.getInstance(this).yimiAddressArea(jsonRequest);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(AreaPickerActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, Response<BaseSequenceType<Area>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<Area> baseSequenceType=response.body();
                if(baseSequenceType!=null){
                    final List<Area> datas = baseSequenceType.getList();
                    // A null list returns without touching the adapter, so the screen stays empty.
                    if(datas==null){
                        return;
                    }
                    // The pinyin conversion and sort run off the main thread on a fresh list. Only
                    // handleMessage touches mAllCities and the adapter, on the thread that created
                    // handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<City> list = new ArrayList<City>();
                            for (Area data : datas) {
                                City city = new City();
                                city.setId(data.id);
                                city.setName(data.name);

                                String pinyin = PinyinUtils.getPinYin(data.name);
                                // When the pinyin helper returns "zhongqing", it is replaced with
                                // "chongqing" so that entry sorts under C instead of Z.
                                if(TextUtils.equals("zhongqing",pinyin)){
                                    pinyin="chongqing";
                                }

                                city.setPinyin(pinyin);
                                list.add(city);
                            }
                            Collections.sort(list, new CityComparator());
                            Message message = Message.obtain();
                            message.obj = list;
                            message.what = 0;
                            // what = 0 is the only value handleMessage acts on.
                            handler.sendMessage(message);
                        }
                    }).start();

                }else {
                    ToastUtils.showToast(AreaPickerActivity.this,baseSequenceType.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {

            }
        });

    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // addAll appends to any existing entries rather than replacing them. onCreate
                // starts exactly one load.
                mAllCities.addAll((List<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    private class CityComparator implements Comparator<City> {
        @Override
        public int compare(City city1, City city2) {
            // Only the first pinyin letter is compared. "beijing" and "baoding" compare equal and
            // keep the server's order, because Collections.sort is stable.
            String py1 = city1.getPinyin().substring(0, 1);
            String py2 = city2.getPinyin().substring(0, 1);
            return py1.compareTo(py2);
        }
    }
}
