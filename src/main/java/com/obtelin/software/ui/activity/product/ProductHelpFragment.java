/*
 * Shows a product's help tabs with a countdown strip above them. onCreateView only reads the
 * product id from the arguments, binds three tab labels and three content panels, and registers
 * this fragment as their click listener; no data is fetched there. Data arrives either through
 * updateView, which posts the details request, or through updateDataView, which takes an object
 * that was already fetched. Both routes end in setProductDataView, which keeps a single
 * CountDownTimer in a field that startCodeCountDown restarts and onDestroy cancels. onClick
 * highlights the tapped label and shows only its panel.
 */
package com.obtelin.software.ui.activity.product;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.product.base.BaseSupportFragment;
import com.obtelin.software.utils.DateUtils;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ProductHelpFragment extends BaseSupportFragment {

    private View view;
    private TextView help01, help02, help03;
    private LinearLayout help01_ll, help02_ll, help03_ll;
    private LinearLayout timellView;
    private TextView timeView;
    /**
     * Holds at most one timer, because setProductDataView cancels the old one before replacing it;
     * it stays null until a positive times_count arrives.
     */
    CountDownTimer countDownTimer = null;

    private String goodId;
    /**
     * Caches the last non-null details object passed to setDataView.
     */
    private YiMiGoodDetailsVo yiMiGoodDetailsVo;

    /**
     * The id goes under the "STRING_EXTRA" key, which onCreateView reads into goodId.
     */
    public static ProductHelpFragment newInstance(String goodId) {
        ProductHelpFragment fragment = new ProductHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("STRING_EXTRA", goodId);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_help, null);
        // Precondition: the fragment was created through newInstance, so the arguments bundle
        // exists.
        goodId = getArguments().getString("STRING_EXTRA");
        help01 = (TextView) view.findViewById(R.id.help01);
        // The fragment itself is the listener, so taps on all three labels go to onClick below,
        // which calls the base class's onClick first.
        help01.setOnClickListener(this);
        help02 = (TextView) view.findViewById(R.id.help02);
        help02.setOnClickListener(this);
        help03 = (TextView) view.findViewById(R.id.help03);
        help03.setOnClickListener(this);
        help01_ll = (LinearLayout) view.findViewById(R.id.help01_ll);
        help02_ll = (LinearLayout) view.findViewById(R.id.help02_ll);
        help03_ll = (LinearLayout) view.findViewById(R.id.help03_ll);
        timellView = (LinearLayout) view.findViewById(R.id.timellView);
        timeView = (TextView) view.findViewById(R.id.timeView);
        // Nothing is requested here, so the timer strip keeps its layout default until updateView
        // or updateDataView supplies data.
        return view;
    }

    /**
     * 更新view
     */
    public void updateView() {
        // Depends on goodId from onCreateView and on the user info in Constant already being
        // loaded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        params.put("goods_id", goodId);
        yimiGoodDetails(params);
    }

    /**
     * Lets a caller that already holds the details fill this fragment without a second request; a
     * null value is ignored by setDataView.
     */
    public void updateDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo) {
        setDataView(yiMiGoodDetailsVo);

    }

    /**
     * 更新时间
     */
    public void startCodeCountDown() {

        // Acts only when a timer exists, and restarts it from its full original duration, not from
        // the time remaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    private void setDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo) {
        // A null object leaves both the cache and the views unchanged.
        if (yiMiGoodDetailsVo != null) {
            this.yiMiGoodDetailsVo = yiMiGoodDetailsVo;
            setProductDataView(yiMiGoodDetailsVo);

        }

    }

    /**
     * Has no null check of its own, so callers outside setDataView must pass a non-null object.
     */
    public void setProductDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo) {
        if (yiMiGoodDetailsVo.times_count > 0) {
            timellView.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // times_count is in seconds; multiplying by 1000L gives milliseconds as a long, for
            // example 60 becomes 60000 with one tick per second.
            countDownTimer = new CountDownTimer(yiMiGoodDetailsVo.times_count * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction first, so 59990 ms left shows as 59
                    // seconds.
                    int seconds = Math.round(millisUntilFinished / 1000);
                    String timeText = DateUtils.formatLongToTimeStr(seconds);
                    timeView.setText("预计 " + timeText + "后结束");
                }

                @Override
                public void onFinish() {
                    timellView.setVisibility(View.GONE);

                }
            };
            countDownTimer.start();
        } else {
            timellView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 获取疫米商品详情
     */
    public void yimiGoodDetails(HashMap<String, Object> params) {
        try {
            // Adds the entries from ToolUtil.createLinkString to the map; if it throws, the error
            // is only logged and the request goes out without them.
            params.putAll(ToolUtil.createLinkString(getActivity(), params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        Call<BaseObjectType<YiMiGoodDetailsVo>> call = NetworkRequest.getInstance(getActivity()).yimiGoodDetails(requestBody);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<YiMiGoodDetailsVo>>(getActivity()) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Response<BaseObjectType<YiMiGoodDetailsVo>> response) {

                // An empty body is dropped silently, with no toast and no view change.
                if (response.body() == null) return;

                BaseObjectType<YiMiGoodDetailsVo> baseObjectType = response.body();
                // 200 means success; any other code shows the server message and keeps the current
                // views.
                if (baseObjectType.code == 200) {
                    setDataView(baseObjectType.result);

                } else {
                    ToastUtils.showToast(baseObjectType.message);
                }


            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case colours the tapped label c_E9381A and the other two c_414141, and shows only
        // the matching panel. Exactly one panel is visible after any tab tap, and clicks from
        // other views change nothing here.
        switch (v.getId()) {
            case R.id.help01:
                help01.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));
                help02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                help03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));

                help01_ll.setVisibility(View.VISIBLE);
                help02_ll.setVisibility(View.GONE);
                help03_ll.setVisibility(View.GONE);

                break;
            case R.id.help02:
                help01.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                help02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));
                help03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));

                help01_ll.setVisibility(View.GONE);
                help02_ll.setVisibility(View.VISIBLE);
                help03_ll.setVisibility(View.GONE);
                break;
            case R.id.help03:
                help01.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                help02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                help03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));

                help01_ll.setVisibility(View.GONE);
                help02_ll.setVisibility(View.GONE);
                help03_ll.setVisibility(View.VISIBLE);

                break;
        }
    }
}
