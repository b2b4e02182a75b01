/*
 * Pages through the user's points log and shows each entry's description, signed change, time and
 * balance. The constructor starts the first load through refreshDown. request posts user_id and
 * page, plus entries that ToolUtil.createLinkString derives from them, to yimiUserPointsInfo, and
 * a 200 reply goes to notifiData with the same page. getView recycles rows through a ViewHolder
 * that colours the change by its sign.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.UserBalanceInfo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 米粒明细
 */
public class MineMiLiLogAdapter extends BaseListViewAdapter<UserBalanceInfo> {

    public MineMiLiLogAdapter(Activity activity) {
        super(activity, false);
        // The first page is requested as soon as the adapter is built; no list view exists yet,
        // hence null.
        refreshDown(null);
    }

    @Override
    public void request(final int page) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", Constant.geUserInfoVo.user_id);
        paramsMap.put("page", page);
        try {
            // This must run after user_id and page are put, since createLinkString is given the
            // map. If it throws, the request still goes out with just those two keys.
            paramsMap.putAll(ToolUtil.createLinkString(mContext, paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RequestBody requestBody = RetrofitUtil.createJsonRequest(paramsMap);
        NetworkRequest.getInstance(mContext).yimiUserPointsInfo(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<UserBalanceInfo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<UserBalanceInfo>> call, Response<BaseSequenceType<UserBalanceInfo>> response) {
                // Null bodies, non-200 codes and network failures all end without calling
                // notifiData.
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType baseRetrofit = response.body();
                if (baseRetrofit != null) {
                    if (baseRetrofit.code == 200) {
                        notifiData(baseRetrofit.getList(), false, page);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<UserBalanceInfo>> call, Throwable t) {
            }
        });


    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent on first use; later calls reuse the view and
            // the holder stored in its tag.
            convertView = layoutInflater.inflate(R.layout.balance_log_item, null);
            viewHolder = new ViewHolder(mContext, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.initView(getItem(position));
        return convertView;
    }

    private class ViewHolder {

        private View convertView;
        private TextView balance_tv01, balance_tv02, balance_tv03, balance_tv04;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            balance_tv01 = (TextView) convertView.findViewById(R.id.balance_tv01);
            balance_tv02 = (TextView) convertView.findViewById(R.id.balance_tv02);
            balance_tv03 = (TextView) convertView.findViewById(R.id.balance_tv03);
            balance_tv04 = (TextView) convertView.findViewById(R.id.balance_tv04);
        }

        public void initView(final UserBalanceInfo item) {
            balance_tv01.setText(item.lg_desc);
            balance_tv02.setText(item.lg_av_amount);
            balance_tv03.setText(item.add_time);
            // Any "-" in the amount marks a decrease, so "-5" stays as it is in grey while "10"
            // becomes "+10" in red. The text set two lines above is always replaced here.
            if (item.lg_av_amount.contains("-")) {
                balance_tv02.setText(item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_666666));
            } else {
                balance_tv02.setText("+" + item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }
            // The balance is shown as received, after the points label.
            balance_tv04.setText("积分：" + item.lg_balance);
        }
    }
}
