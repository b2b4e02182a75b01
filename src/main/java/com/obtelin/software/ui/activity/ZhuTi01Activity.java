/*
 * Lists the goods of one themed collection, paged and refreshable, with the collection's banner
 * image at the top. The collection id arrives in the "type_intent" extra. Each request sends the
 * user id, the current page and that id, plus extra fields that ToolUtil computes from those
 * parameters. Pull-to-refresh resets to page 0 and load-more moves to the next page. Responses
 * replace the list on page 0 and append to it otherwise, and a failed load steps the page back so
 * it is tried again. Tapping an item opens ProductActivity with the item's id.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.home.YiMiGoodListVo;
import com.obtelin.software.model.home.YiMiGoodZhuTiVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.adapter.ZhuTiAdapter;
import com.obtelin.software.utils.ToastUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ZhuTi01Activity extends BaseActivity implements View.OnClickListener, ZhuTiAdapter.OnItemClickListener {

    private ImageView zhutiTitleView;
    private RelativeLayout empty_view;
    private String searchKey = "";
    private String specialId = "";
    /**
     * Zero-based page index shared by refresh, load-more and both response handlers. It is read
     * again when the response arrives, so it must still hold the page that was requested.
     */
    private int pageNumber = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView lrv;
    private ZhuTiAdapter adapter;
    private TextView tv_title;

    /**
     * Backing list handed to the adapter. It collects every loaded page, and refreshComplete
     * reports its size.
     */
    private List<YiMiGoodListVo> yiMiGoodListVoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuti_list_activity);

        searchKey = getIntent().getStringExtra("STRING_EXTRA");
        specialId = getIntent().getStringExtra("type_intent");
        this.initView();
    }


    private void initView() {

        zhutiTitleView = findViewById(R.id.zhutiTitleView);
        tv_title = findViewById(R.id.tv_title);

        findViewById(R.id.btn_left).setOnClickListener(this);
        lrv = (LRecyclerView) findViewById(R.id.life_lrv);
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);

        lrv.setLayoutManager(new LinearLayoutManager(ZhuTi01Activity.this , LinearLayoutManager.VERTICAL , false));

        //设置头部加载样式
        lrv.setRefreshProgressStyle(23);
        lrv.setArrowImageView(R.drawable.news_renovate);
        lrv.setLoadingMoreProgressStyle(22);
        empty_view.setVisibility(View.GONE);
        adapter = new ZhuTiAdapter(ZhuTi01Activity.this, yiMiGoodListVoList , this );
        mLRecyclerViewAdapter = new LRecyclerViewAdapter( adapter );
        lrv.setAdapter(mLRecyclerViewAdapter);

        // Footer texts for loading, for no more data and for no network, in that order.
        lrv.setFooterViewHint(getResources().getString(R.string.uchat_net_load), getResources().getString(R.string.uchat_no_more_data), getResources().getString(R.string.uchat_no_network));

        //下拉刷新...
        lrv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Back to the first page, so the response clears the list before adding to it.
                pageNumber = 0;
                getGoodList();

            }
        });

        lrv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, and onFailureCallback undoes the step if this
                // page fails.
                pageNumber++;
                getGoodList();
            }
        });
        // Initial load of page 0.
        getGoodList();
    }

    private void getGoodList() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", Constant.geUserInfoVo.user_id);
        hashMap.put("page", pageNumber);
        hashMap.put("special_id", specialId);
        this.yimiGoodList(hashMap);
    }

    public void yimiGoodList(HashMap<String, Object> xmap) {
        try {
            // Entries computed from the parameters are merged into the same map, so they go into
            // the JSON body. If that throws, the trace is printed and the request is still sent
            // without them.
            Map<String, Object> md5Map = ToolUtil.createLinkString(this, xmap);
            xmap.putAll(md5Map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(xmap);
        NetworkRequest.getInstance(this).yimiGoodList2(body).enqueue(new ProgressRequestCallback<BaseObjectType<YiMiGoodZhuTiVo>>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<YiMiGoodZhuTiVo>> call, Response<BaseObjectType<YiMiGoodZhuTiVo>> response) {
                if (response.body() == null) {
                    // A missing body takes the failure path, so the page step-back and
                    // refreshComplete still happen.
                    onFailureCallback(call, null);
                    return;
                }
                BaseObjectType<YiMiGoodZhuTiVo> results = response.body();
                if (results.code == 200) {
                    YiMiGoodZhuTiVo result = results.result;
                    if (result != null) {
                        // The banner is loaded again on every successful page, not only on the
                        // first.
                        GlideUtils.loadImage(ZhuTi01Activity.this,result.imgurl,zhutiTitleView);
                        List<YiMiGoodListVo> tempList = result.goods_list;
                        // Worked case: page 0 returns 10 goods, so the list is cleared, 10 are
                        // added and the empty view is hidden. Page 1 returns 10 more, for 20 in
                        // total. Page 2 returns none, so noMore is set and the 20 stay. An empty
                        // page 0 instead clears the list and shows the empty view.
                        if (tempList != null && tempList.size() > 0) {
                            if (pageNumber == 0) {
                                yiMiGoodListVoList.clear();
                            }
                            yiMiGoodListVoList.addAll(tempList);

                            empty_view.setVisibility(View.GONE);
                            lrv.setNoMore(false);
                            adapter.UpdateXccFaXianAdapter(yiMiGoodListVoList);
                        } else {
                            lrv.setNoMore(true);
                            // On a later page an empty result keeps what is already loaded, and
                            // pageNumber stays at the empty page.
                            if (pageNumber == 0) {
                                yiMiGoodListVoList.clear();
                                adapter.UpdateXccFaXianAdapter(yiMiGoodListVoList);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else {
                    // A code other than 200 only shows the server message, leaving the list and
                    // pageNumber as they are.
                    ToastUtils.showToast(results.message);
                }
                // Ends the refresh or load-more spinner with the current total item count on every
                // path with a non-null body, including a null result.
                lrv.refreshComplete(yiMiGoodListVoList.size());

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<YiMiGoodZhuTiVo>> call, Throwable t) {
                // 失败的下一页下次重新加载
                if (pageNumber > 0) {
                    pageNumber--;
                }
                lrv.refreshComplete(yiMiGoodListVoList.size());
            }


        });
    }


    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.btn_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(YiMiGoodListVo vo) {
        // Null items are ignored.
        if(vo != null){
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("STRING_EXTRA", vo.id);
            startActivity(intent);
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
