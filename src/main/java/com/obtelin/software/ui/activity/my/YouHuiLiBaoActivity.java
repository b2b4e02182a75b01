/*
 * Shows the user's available consumption balance, the gift packages already exchanged with their
 * progress, and a paged exchange log, and lets the user exchange a new package. initView starts
 * two requests: giftInfoUser fills the balance and package list through setDataView, and
 * giftInfoUserLog fills the log through setDataView02. The field pageNumber is shared by these
 * paths. Pull-to-refresh and a successful exchange reset it to 0, so the log is rebuilt, while
 * load-more raises it so the next page is appended. Every request merges the entries from
 * ToolUtil.createLinkString into its parameters before they are sent as a JSON body.
 */
package com.obtelin.software.ui.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.GiftInfoListVo;
import com.obtelin.software.model.GiftInfoVo;
import com.obtelin.software.model.mine.UserBalanceInfo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.utils.ComUtil;
import com.obtelin.software.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 优惠礼包
 */
public class YouHuiLiBaoActivity extends BaseActivity {


    /**
     * Pull container for the whole screen; its header view comes from ComUtil.refresh, and its
     * listener drives both reloads and log paging.
     */
    private TwinklingRefreshLayout refresh;
    /**
     * contextView01 receives one inflated row per exchanged package, and contextView02 receives
     * one row per exchange-log entry.
     */
    private LinearLayout contextView01, contextView02;
    /**
     * 消费金额值
     */
    private TextView moneyView01;

    /**
     * Shows how much consumption one exchange needs, from use_consumption.
     */
    private TextView moneyView02;

    /**
     * Zero-based page of the exchange log, sent as "page"; 0 makes setDataView02 replace the rows,
     * and any other value makes it append.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libao_layout);
        initView();
    }

    /**
     * 初始化View布局
     */
    public void initView() {
        // Both loads start here, and their results reach contextView01 and contextView02 only
        // through the response callbacks.
        giftInfoUser();
        giftInfoUserLog();
        moneyView01 = findViewById(R.id.moneyView01);
        moneyView02 = findViewById(R.id.moneyView02);
        contextView01 = findViewById(R.id.contextView01);
        contextView02 = findViewById(R.id.contextView02);
        findViewById(R.id.dhCommitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server to exchange a package; on success giftInfoUserDF reloads both
                // sections itself.
                giftInfoUserDF();
            }
        });
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh = findViewById(R.id.refresh);
        refresh.setHeaderView(ComUtil.refresh(this));
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Back to the first page so setDataView02 clears the old log instead of appending
                // to it.
                pageNumber = 0;
                giftInfoUserLog();
                giftInfoUser();
                // Called right after the requests are queued, not when they return, so the header
                // closes before new data arrives.
                refresh.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The next page is requested and, because pageNumber is now above 0, its rows are
                // added under the existing ones.
                pageNumber += 1;
                giftInfoUserLog();
                refresh.finishLoadmore();
            }
        });
    }

    /**
     * View数据
     *
     * @param giftInfoVo giftInfoVo
     */
    private void setDataView(GiftInfoVo giftInfoVo) {
        // The package rows are cleared on every call; with a null giftInfoVo the area stays empty
        // and the balance texts keep their old values.
        contextView01.removeAllViews();
        if (giftInfoVo != null) {
            moneyView01.setText("可用消费金额：" + giftInfoVo.consumption);
            moneyView02.setText(giftInfoVo.use_consumption + "消费金额可兑换小象大礼包哦");
            // A null or empty list gets the shared empty placeholder instead of rows.
            if (giftInfoVo.list != null && giftInfoVo.list.size() > 0) {
                for (GiftInfoListVo giftInfoListVo : giftInfoVo.list) {
                    View view = LayoutInflater.from(this).inflate(R.layout.libao_01_item, contextView01, false);
                    TextView libaoNameView = view.findViewById(R.id.libaoNameView);
                    TextView libaoTimeView = view.findViewById(R.id.libaoTimeView);
                    TextView libaoBliView = view.findViewById(R.id.libaoBliView);
                    ProgressBar progressBar = view.findViewById(R.id.progress_bar_healthy);
                    libaoNameView.setText(giftInfoListVo.title);
                    libaoTimeView.setText("兑换时间：" + giftInfoListVo.add_time);
                    // total_amount and give_amount arrive as decimal text ("6.21"), and ProgressBar
                    // needs ints, so the fraction is dropped.
                    progressBar.setMax((int) Double.parseDouble(giftInfoListVo.total_amount));
                    // The bar uses truncated values while the percentage below uses the full ones;
                    // for example, give "3.8" and total "12.5" give a bar of 3 out of 12, but a
                    // text of 3.8 / 12.5 * 100 = "30.4000%".
                    progressBar.setProgress((int) Double.parseDouble(giftInfoListVo.give_amount));
                    DecimalFormat df = new DecimalFormat("0.0000");
                    libaoBliView.setText(df.format(Double.parseDouble(giftInfoListVo.give_amount) / Double.parseDouble(giftInfoListVo.total_amount) * 100) + "%");
                    contextView01.addView(view);
                }
            } else {
                View viewEmpty = LayoutInflater.from(this).inflate(R.layout.xcc_empty_view, contextView01, false);
                contextView01.addView(viewEmpty);
            }
        }
    }

    /**
     * 兑换记录
     *
     * @param userBalanceInfoList userBalanceInfoList
     */
    private void setDataView02(List<UserBalanceInfo> userBalanceInfoList) {
        // The empty placeholder is added only on page 0; a later page with no entries adds nothing
        // and leaves the current rows in place.
        if (pageNumber == 0) {
            contextView02.removeAllViews();
            if (userBalanceInfoList != null && userBalanceInfoList.size() > 0) {
                for (UserBalanceInfo userBalanceInfo : userBalanceInfoList) {
                    View view = LayoutInflater.from(this).inflate(R.layout.libao_02_item, contextView02, false);
                    TextView item01View = view.findViewById(R.id.item01View);
                    TextView item02View = view.findViewById(R.id.item02View);
                    TextView item03View = view.findViewById(R.id.item03View);
                    item01View.setText(userBalanceInfo.lg_desc);
                    item02View.setText(userBalanceInfo.add_time);
                    // Amounts are shown with a leading "+" because each entry is a credit.
                    item03View.setText("+" + userBalanceInfo.lg_av_amount);
                    contextView02.addView(view);
                }
            } else {
                View viewEmpty = LayoutInflater.from(this).inflate(R.layout.xcc_empty_view, contextView02, false);
                contextView02.addView(viewEmpty);
            }
        } else {
            // On a later page the rows are appended after those already present, with no clearing
            // step.
            if (userBalanceInfoList != null && userBalanceInfoList.size() > 0) {
                for (UserBalanceInfo userBalanceInfo : userBalanceInfoList) {
                    View view = LayoutInflater.from(this).inflate(R.layout.libao_02_item, contextView02, false);
                    TextView item01View = view.findViewById(R.id.item01View);
                    TextView item02View = view.findViewById(R.id.item02View);
                    TextView item03View = view.findViewById(R.id.item03View);
                    item01View.setText(userBalanceInfo.lg_desc);
                    item02View.setText(userBalanceInfo.add_time);
                    item03View.setText("+" + userBalanceInfo.lg_av_amount);
                    contextView02.addView(view);
                }
            }
        }

    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 优惠礼包信息
     */
    public void giftInfoUser() {
        HashMap<String, Object> params = new HashMap<>();
        // Needs a logged-in user: if Constant.geUserInfoVo is null, this line throws before any
        // request is made.
        params.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // If createLinkString throws, the error is only printed and the request is still sent
            // with just user_id.
            params.putAll(ToolUtil.createLinkString(mContext, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(this)
                .giftInfoUser(requestBody)
                .enqueue(new ProgressRequestCallback<BaseObjectType<GiftInfoVo>>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<GiftInfoVo>> call, Response<BaseObjectType<GiftInfoVo>> response) {
                        // Retrofit leaves body() null for non-2xx replies, so those end here with
                        // no message to the user.
                        if (response.body() == null) {
                            return;
                        }
                        BaseObjectType<GiftInfoVo> results = response.body();
                        // Code 200 renders the result; any other code only shows the server's
                        // message.
                        if (results.code == 200) {
                            setDataView(results.result);
                        } else {
                            ToastUtils.showToast(results.message);
                        }
                    }

                    // Network failures are ignored, so the screen keeps whatever it showed before.
                    @Override
                    public void onFailureCallback(Call<BaseObjectType<GiftInfoVo>> call, Throwable t) {

                    }
                });
    }


    /**
     * 兑换优惠礼包
     */
    public void giftInfoUserDF() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            params.putAll(ToolUtil.createLinkString(mContext, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(this)
                .giftInfoUserDF(requestBody)
                .enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseHeader baseHeader = response.body();
                        if (baseHeader != null) {
                            if (baseHeader.code == 200) {
                                ToastUtils.showToast(baseHeader.message);
                                // After a successful exchange the log goes back to page 0 and the
                                // balance is reloaded, so both show the new state.
                                pageNumber = 0;
                                giftInfoUserLog();
                                giftInfoUser();
                            } else {
                                ToastUtils.showToast(baseHeader.message);
                            }
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                    }
                });
    }


    /**
     * 优惠礼包兑换记录
     */
    public void giftInfoUserLog() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        // The current page index goes out with the user id before the extra entries are merged, so
        // those entries are built over both values.
        params.put("page", pageNumber);
        try {
            params.putAll(ToolUtil.createLinkString(this, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(this)
                .giftInfoUserLog(requestBody)
                .enqueue(new ProgressRequestCallback<BaseSequenceType<UserBalanceInfo>>(this) {
                    @Override
                    public void onResponseCallback(Call<BaseSequenceType<UserBalanceInfo>> call, Response<BaseSequenceType<UserBalanceInfo>> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseSequenceType<UserBalanceInfo> baseSequenceType = response.body();
                        // Non-200 replies are dropped without a toast, and the log keeps its
                        // current rows.
                        if (baseSequenceType != null && baseSequenceType.code == 200) {
                            setDataView02(baseSequenceType.getList());
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseSequenceType<UserBalanceInfo>> call, Throwable t) {

                    }
                });
    }
}
