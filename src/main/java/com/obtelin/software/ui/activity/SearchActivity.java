/*
 * Shows a paged, pull-to-refresh list of goods that match either a keyword or a category from the
 * launching intent, narrowed by at most one of three filter headers. onCreate reads the two
 * extras, and initView wires the views and triggers the first load. Refresh, load-more and every
 * popup choice all end in getGoodList. It builds the parameter map from the shared fields
 * searchKey, gcId, the three itemType values and pageNumber, and yimiGoodList sends the map and
 * merges the reply into yiMiGoodListVoList. Header taps only reset and repaint the filters and
 * open a popup; the popup choice sets the filter, resets pageNumber to 0 and reloads.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.home.YiMiGoodListVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.adapter.XccSchoolAdapter;
import com.obtelin.software.utils.ToastUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity implements both click interfaces itself, so the views wired in initView and the
 * adapter's rows call back into this one object.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, XccSchoolAdapter.OnItemClickListener {

    private TextView tv_title;
    private TextView searchTv;
    private LinearLayout top_item_01_ll,top_item_02_ll,top_item_03_ll;
    private TextView top_item_01_tv,top_item_02_tv,top_item_03_tv;
    private ImageView top_item_01_iv,top_item_02_iv,top_item_03_iv;
    private LinearLayout top_ll;
    private LRecyclerView lrv;
    private RelativeLayout empty_view;
    private XccSchoolAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * onCreate overwrites this with the intent extra, so it is null when the extra is absent;
     * getGoodList only tests it with TextUtils.isEmpty, which treats null like an empty string.
     */
    private String searchKey="";
    /**
     * gcId takes precedence over searchKey in getGoodList: when it is non-empty, only gc_id is
     * sent and the keyword is ignored.
     */
    private String gcId="";//父分类
    /**
     * Each filter holds 0, 1 or 2 and is set only by its popup. A value of 0 keeps the parameter
     * out of the request, and onClick zeroes the other two whenever a header is tapped.
     */
    private int itemType01=0;//起拍价 0默认
    private int itemType02=0;//次数 0默认
    private int itemType03=0;//时间 0默认

    /**
     * This is the zero-based page sent as "page". Refresh and every popup choice set it to 0,
     * load-more increments it, and a failed request steps it back by one.
     */
    private int pageNumber=0;
    //商品列表
    private List<YiMiGoodListVo> yiMiGoodListVoList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        // The "STRING_EXTRA" key is the one SearchInputActivity uses when it sends the typed
        // keyword.
        searchKey=getIntent().getStringExtra("STRING_EXTRA");
        gcId=getIntent().getStringExtra("type_intent");
        initView();

    }

    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        searchTv=findViewById(R.id.searchTv);
        top_ll=findViewById(R.id.top_ll);
        top_item_01_ll=findViewById(R.id.top_item_01_ll);
        top_item_02_ll=findViewById(R.id.top_item_02_ll);
        top_item_03_ll=findViewById(R.id.top_item_03_ll);
        top_item_01_tv=findViewById(R.id.top_item_01_tv);
        top_item_02_tv=findViewById(R.id.top_item_02_tv);
        top_item_03_tv=findViewById(R.id.top_item_03_tv);
        top_item_01_iv=findViewById(R.id.top_item_01_iv);
        top_item_02_iv=findViewById(R.id.top_item_02_iv);
        top_item_03_iv=findViewById(R.id.top_item_03_iv);
        top_item_01_ll.setOnClickListener(this);
        top_item_02_ll.setOnClickListener(this);
        top_item_03_ll.setOnClickListener(this);
        findViewById(R.id.serachView).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        // The same keyword fills both the search box and the title.
        searchTv.setText(searchKey);
        tv_title.setText(searchKey);

        lrv = (LRecyclerView) findViewById(R.id.life_lrv);
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);

        
        //第一步必须给RecyclerView设置布局管理器
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lrv.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        lrv.setArrowImageView(R.drawable.news_renovate);//设置下拉刷新箭头
        //设置加载更多Progress的样式
        lrv.setLoadingMoreProgressStyle(22);
        empty_view.setVisibility(View.GONE);

        // The adapter gets the same list instance that yimiGoodList later fills, plus this
        // activity as its row-click listener. LRecyclerView is given the LRecyclerViewAdapter
        // wrapper, not the adapter itself.
        adapter = new XccSchoolAdapter(this,yiMiGoodListVoList,this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        lrv.setFooterViewHint(  getResources().getString(R.string.uchat_net_load),
                getResources().getString(R.string.uchat_no_more_data),
                getResources().getString(R.string.uchat_no_network)
        );

        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0, so the response replaces the list instead of being
                // appended to it.
                pageNumber = 0;
                getGoodList();
            }
        });

        //设置底部“加载更多”的监听
        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request. If the request fails,
                // onFailureCallback undoes the step: page 2 becomes 3, fails, and drops back to 2,
                // so the next load-more asks for page 3 again.
                pageNumber++;
                getGoodList();
            }
        });
        
        //初始获取数据
        getGoodList();
    }

    /**
     * Example: with gcId empty, searchKey "shoes" and itemType02 = 1 on page 0, the map holds
     * user_id, page 0, goods_name "shoes" and user_bidding_counts 1. With gcId set, gc_id replaces
     * goods_name. With both empty, neither key is sent. After a header tap only one itemType can
     * be non-zero, so at most one filter key is added.
     */
    private void getGoodList() {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The user id comes from the static Constant.geUserInfoVo, which SplashActivity loads from
        // preferences.
        paramMap.put("user_id", Constant.geUserInfoVo.user_id);
        paramMap.put("page", pageNumber);
        if(TextUtils.isEmpty(gcId)){
            //搜索的词
            if(!TextUtils.isEmpty(searchKey)){
                paramMap.put("goods_name",searchKey );
            }
        }else {
            paramMap.put("gc_id",gcId);
        }

        if(itemType01!=0){
            paramMap.put("bidding_start_price",itemType01 );
        }
        if(itemType02!=0){
            paramMap.put("user_bidding_counts",itemType02 );
        }
        if(itemType03!=0){
            paramMap.put("user_bidding_time",itemType03 );
        }

        yimiGoodList(paramMap);
    }

    /**
     * Whatever ToolUtil.createLinkString returns is merged into the same map before the map
     * becomes the JSON body. If that step throws, the exception is only printed and the request
     * goes out without those entries. The call is enqueued, so the callbacks below read pageNumber
     * as it stands when the reply arrives, not as it was when the request was built.
     */
    public void yimiGoodList(HashMap<String, Object> paramMap) {
        try {
            paramMap.putAll(ToolUtil.createLinkString(this,paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(paramMap);
        Call<BaseSequenceType<YiMiGoodListVo>> call = NetworkRequest.getInstance(this).yimiGoodList(body);
        // The callback also receives the loading text. In each branch below, lrv.refreshComplete
        // is reached, either directly or through onFailureCallback, so the list's refresh or
        // load-more state is always closed.
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<YiMiGoodListVo>>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<YiMiGoodListVo>> call, Response<BaseSequenceType<YiMiGoodListVo>> response) {
                // With no body, the list and the empty view are left as they are; the refresh ends as
                // on a failure.
                if (response.body() == null) {
                    // Because this goes through the failure path with a null throwable, a
                    // body-less reply also steps pageNumber back.
                    onFailureCallback(call, null);
                    return;
                }
                BaseSequenceType<YiMiGoodListVo> result = response.body();
                if (result.code.intValue() == 200) {
                    List<YiMiGoodListVo> newList = result.getList();
                    // Page 0 replaces the list; an empty first page clears it below.
                    if (newList != null &&newList.size() > 0) {
                        if (pageNumber == 0) {
                            yiMiGoodListVoList.clear();
                        }
                        // A later page is appended after the rows already shown; for example, 10
                        // items on page 0 plus 10 on page 1 give 20 rows.
                        yiMiGoodListVoList.addAll(newList);
                        empty_view.setVisibility(View.GONE);
                        // This re-enables load-more, which setNoMore(true) switches off once a
                        // page comes back empty.
                        lrv.setNoMore(false);
                        adapter.UpdateXccFaXianAdapter(yiMiGoodListVoList);
                    } else {
                        // An empty or missing page marks the end of the data. Past page 0, the
                        // rows already loaded stay on screen.
                        lrv.setNoMore(true);
                        if (pageNumber == 0) {
                            yiMiGoodListVoList.clear();
                            adapter.UpdateXccFaXianAdapter(yiMiGoodListVoList);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-200 code only shows the server message; the list, the empty view and
                    // pageNumber are left as they are.
                    ToastUtils.showToast(result.message);
                }
                // The current row count is passed to the library as the refresh closes.
                lrv.refreshComplete(yiMiGoodListVoList.size());
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<YiMiGoodListVo>> call, Throwable t) {
                // 失败的下一页下次重新加载
                if (pageNumber > 0) {
                    pageNumber--;
                }
                lrv.refreshComplete(yiMiGoodListVoList.size());
            }
        });
    }

    /**
     * 未选中设置
     */
    private void setItemColorN01(){
        // This paints the first header as unselected, but the icon still follows itemType01, so a
        // chosen filter stays visible through its icon after the popup closes.
        top_item_01_tv.setTextColor(getResources().getColor(R.color.c_333333));
        // Values outside 0 to 2 leave the current icon unchanged.
        switch (itemType01){
            case 0:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_n_01);
                break;
            case 1:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_n_02);
                break;
            case 2:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_n_03);
                break;
            default:
                break;
        }
    }
    /**
     * 选中设置
     */
    private void setItemColorP01(){
        // This applies the same value-to-icon mapping as setItemColorN01, but uses the highlighted
        // text colour and the pressed icon set.
        top_item_01_tv.setTextColor(getResources().getColor(R.color.c_C51722));
        switch (itemType01){
            case 0:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_p_01);
                break;
            case 1:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_p_02);
                break;
            case 2:
                top_item_01_iv.setImageResource(R.mipmap.search_icon_p_03);
                break;
            default:
                break;
        }
    }
    /**
     * 未选中设置
     */
    private void setItemColorN02(){
        // This mirrors setItemColorN01 for the second header and itemType02.
        top_item_02_tv.setTextColor(getResources().getColor(R.color.c_333333));
        switch (itemType02){
            case 0:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_n_01);
                break;
            case 1:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_n_02);
                break;
            case 2:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_n_03);
                break;
            default:
                break;
        }
    }
    /**
     * 选中设置
     */
    private void setItemColorP02(){
        // This mirrors setItemColorP01 for the second header and itemType02.
        top_item_02_tv.setTextColor(getResources().getColor(R.color.c_C51722));
        switch (itemType02){
            case 0:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_p_01);
                break;
            case 1:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_p_02);
                break;
            case 2:
                top_item_02_iv.setImageResource(R.mipmap.search_icon_p_03);
                break;
            default:
                break;
        }
    }
    /**
     * 未选中设置
     */
    private void setItemColorN03(){
        // This mirrors setItemColorN01 for the third header and itemType03.
        top_item_03_tv.setTextColor(getResources().getColor(R.color.c_333333));
        switch (itemType03){
            case 0:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_n_01);
                break;
            case 1:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_n_02);
                break;
            case 2:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_n_03);
                break;
            default:
                break;
        }
    }
    /**
     * 选中设置
     */
    private void setItemColorP03(){
        // This mirrors setItemColorP01 for the third header and itemType03.
        top_item_03_tv.setTextColor(getResources().getColor(R.color.c_C51722));
        switch (itemType03){
            case 0:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_p_01);
                break;
            case 1:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_p_02);
                break;
            case 2:
                top_item_03_iv.setImageResource(R.mipmap.search_icon_p_03);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a filter header resets the other two to 0 and restores their labels, which keeps
        // at most one filter in the request. No request is made here; the list reloads when an
        // option is picked in the popup.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The tapped header keeps its own value, so setItemColorP01 shows the icon for its
            // current choice, while the other two show their default icons because they were just
            // zeroed.
            case R.id.top_item_01_ll:
                itemType02=0;
                top_item_02_tv.setText("竞价次数");
                itemType03=0;
                top_item_03_tv.setText("结束时间");
                setItemColorP01();
                setItemColorN02();
                setItemColorN03();
                // The popup is anchored under the whole header row, top_ll, not under the tapped
                // item.
                setPopWindows(top_ll);
                break;
            case R.id.top_item_02_ll:
                itemType01=0;
                top_item_01_tv.setText("起拍价");
                itemType03=0;
                top_item_03_tv.setText("结束时间");
                setItemColorP02();
                setItemColorN01();
                setItemColorN03();
                setPopWindows1(top_ll);
                break;
            case R.id.top_item_03_ll:
                itemType01=0;
                top_item_01_tv.setText("起拍价");
                itemType02=0;
                top_item_02_tv.setText("竞价次数");
                setItemColorP03();
                setItemColorN01();
                setItemColorN02();
                setPopWindows2(top_ll);
                break;
            // This hands the current keyword to the input screen and finishes this one. A new
            // search from there starts a fresh SearchActivity, whose filters and page begin at 0
            // again.
            case R.id.serachView:
                //查询
                Intent intent = new Intent(this, SearchInputActivity.class);
                intent.putExtra("STRING_EXTRA",searchKey);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示起拍价弹窗
     */
    private void setPopWindows(View show_view){
        View contentView = View.inflate(SearchActivity.this, R.layout.search_select_pop_view, null);
        // A new popup is inflated on every header tap. It is not focusable, but it accepts outside
        // touches and has a background drawable, so tapping outside dismisses it without changing
        // the filter.
        final PopupWindow popupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(show_view);
        // Each option sets itemType01, relabels the header, repaints it as unselected, closes the
        // popup and reloads from page 0. item02 and item03 differ only in storing 1 or 2, and both
        // use the same label.
        contentView.findViewById(R.id.item01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the default reloads the list unfiltered.
                itemType01=0;
                top_item_01_tv.setText("起拍价");
                setItemColorN01();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType01=1;
                top_item_01_tv.setText("价格");
                setItemColorN01();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType01=2;
                top_item_01_tv.setText("价格");
                setItemColorN01();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });
    }
    /**
     * 显示竞价次数弹窗
     */
    private void setPopWindows1(View show_view){
        // This has the same structure as setPopWindows, but uses its own layout and writes
        // itemType02 and the second header.
        View contentView = View.inflate(SearchActivity.this, R.layout.search_select_pop_view1, null);
        final PopupWindow popupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(show_view);
        contentView.findViewById(R.id.item01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the price filter, the default choice reloads the list.
                itemType02=0;
                top_item_02_tv.setText("竞价次数");
                setItemColorN02();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType02=1;
                top_item_02_tv.setText("次数");
                setItemColorN02();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType02=2;
                top_item_02_tv.setText("次数");
                setItemColorN02();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });
    }
    /**
     * 显示结束时间弹窗
     */
    private void setPopWindows2(View show_view){
        // This has the same structure as setPopWindows, but uses its own layout and writes
        // itemType03 and the third header.
        View contentView = View.inflate(SearchActivity.this, R.layout.search_select_pop_view2, null);
        final PopupWindow popupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(show_view);
        contentView.findViewById(R.id.item01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the price filter, the default choice reloads the list.
                itemType03=0;
                top_item_03_tv.setText("结束时间");
                setItemColorN03();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType03=1;
                top_item_03_tv.setText("时间");
                setItemColorN03();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });

        contentView.findViewById(R.id.item03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType03=2;
                top_item_03_tv.setText("时间");
                setItemColorN03();
                popupWindow.dismiss();
                pageNumber=0;
                getGoodList();
            }
        });
    }

    @Override
    public void onItemClick(YiMiGoodListVo modelBean) {
        // A null row is ignored. Otherwise the row's id is passed to ProductActivity under
        // "STRING_EXTRA", and this screen stays in the back stack; the search box, by contrast,
        // finishes it.
        if (modelBean != null) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("STRING_EXTRA", modelBean.id);
            startActivity(intent);
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
