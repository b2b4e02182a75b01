/*
 * Balance screen that shows the user's balance, opens the withdraw, top-up and agreement pages,
 * and lists balance records through MineBalanceLogAdapter in a pull-to-refresh list that pages
 * both ways. Each onResume reloads member info with userInfo, which stores the reply in
 * Constant.geUserMeVo and then runs a callback that copies it into the geUserMeVo field and the
 * balance text. The withdraw button acts only once that field is set, so it needs at least one
 * successful load.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.GeUserMeVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.ui.activity.bank.ChongZhiActivity;
import com.obtelin.software.ui.activity.bank.TiXianActivity;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class MineBalanceActivity extends TextHeaderActivity {

    private TextView balance_tv;
    /**
     * Local copy of the last loaded member info; it stays null until the first successful userInfo
     * reply and is checked before withdraw.
     */
    private GeUserMeVo geUserMeVo;

    private MineBalanceLogAdapter adapter;
    private PullToRefreshListView listView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_balance_mine);
    }

    @Override
    public void initTitleBar() {
        // Both header sides are used with an empty title; taps on the right side arrive in
        // onRightClick.
        initHeaderStyle(HeaderStyle.BOTH, "", "退款进度");
    }

    @Override
    public void initView() {
        balance_tv = findViewById(R.id.balance_tv);
        findViewById(R.id.tixian_tv).setOnClickListener(this);
        findViewById(R.id.chongzhi_tv).setOnClickListener(this);
        findViewById(R.id.baozhengjin_xy).setOnClickListener(this);

        listView = ((PullToRefreshListView) findViewById(R.id.base_listview));
        adapter = new MineBalanceLogAdapter(this);
        listView.setAdapter(adapter);
        // Both directions are enabled: pulling down calls refreshDown and pulling up calls
        // refreshUp on the adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView oreView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(oreView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });


    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The right header button opens MineMiLiLog2Activity.
        startActivity(new Intent(MineBalanceActivity.this, MineMiLiLog2Activity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new map is built on each resume because userInfo merges the signing fields into the
        // map it is given.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("user_id", Constant.geUserInfoVo.user_id);
        // Because this runs in onResume, the balance is requested again each time the screen
        // returns to the foreground, for example after the top-up screen closes.
        userInfo(this, hashMap, new Runnable() {
            @Override
            public void run() {
                setHeadDataView(Constant.geUserMeVo);
            }
        });


    }

    private void setHeadDataView(GeUserMeVo itemVo) {
        // Writes both the static Constant.geUserMeVo and the local field; the callback passes
        // Constant.geUserMeVo itself, so the static write repeats the value already there.
        geUserMeVo = Constant.geUserMeVo = itemVo;
        if (geUserMeVo != null) {
            // Concatenating an empty string turns the balance into text whatever its type.
            balance_tv.setText(geUserMeVo.balance + "");
        }

    }

    /**
     * 会员的商城信息（余额、积分、手机号等）存入 Constant.geUserMeVo，之后运行 onLoaded（可为 null）；
     * 首页、支付密码弹框和积分明细也读取它
     */
    public static void userInfo(Activity activity, HashMap<String, Object> hashMap, final Runnable onLoaded) {

        try {
            // The signing fields are merged into the caller's map, so a reused map carries them
            // into later calls; a failure here is only printed.
            hashMap.putAll(ToolUtil.createLinkString(activity, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(activity).userInfo(formBody).enqueue(new ProgressRequestCallback<BaseObjectType<GeUserMeVo>>(activity, activity.getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<GeUserMeVo>> call, Response<BaseObjectType<GeUserMeVo>> response) {

                // A null body returns without storing anything or running onLoaded.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<GeUserMeVo> baseHeader = response.body();
                // Only code 200 replaces Constant.geUserMeVo and runs onLoaded; other codes show
                // the message and keep the old value.
                if (baseHeader.code == 200) {
                    Constant.geUserMeVo = baseHeader.result;
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                } else {
                    ToastUtils.showToast(baseHeader.message);
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<GeUserMeVo>> call, Throwable t) {

            }

        });
    }

    /**
     * Same title and url extras as the helper in AccountSettingActivity.
     */
    private void toWeb(String title,String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tixian_tv:
                if (geUserMeVo != null) {
                    // The current balance goes to the withdraw screen as the STRING_EXTRA extra.
                    startActivity(new Intent(MineBalanceActivity.this, TiXianActivity.class).putExtra("STRING_EXTRA", geUserMeVo.balance));
                }
                break;
            case R.id.baozhengjin_xy:
                // Opens a fixed agreement page in the web view with an empty title.
                toWeb("","http://203.0.113.10:82/index.php?control=article_show&action=index&article_id=5");
                break;
            case R.id.chongzhi_tv:
                startActivity(new Intent(MineBalanceActivity.this, ChongZhiActivity.class));
                break;

        }
    }


}
