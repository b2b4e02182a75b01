/*
 * Pages through the user's balance history and binds each entry to a row of balance_log_item. The
 * constructor asks the base adapter for a first refresh. request(page) posts user_id and the page
 * to the yimiUserBalanceInfo endpoint, and on a 200 reply it hands the rows and page back to the
 * base through notifiData. getView reuses or inflates a row and lets a ViewHolder fill its four
 * text views, with the sign of the amount choosing the colour.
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

public class MineBalanceLogAdapter extends BaseListViewAdapter<UserBalanceInfo> {

    public MineBalanceLogAdapter(Activity context) {
        super(context, false);
        // Passed null because no pull-to-refresh list view exists while the adapter is still being
        // built.
        refreshDown(null);
    }

    @Override
    public void request(final int page) {

        HashMap<String, Object> map = new HashMap<>();
        // Reads the logged-in user from Constant.geUserInfoVo, which must already be set or this
        // line throws. No type field is sent, unlike the points adapter.
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("page", page);
        try {
            // Runs after user_id and page are in the map, so whatever createLinkString derives is
            // computed from them; if it throws, the trace is printed and the request still goes
            // out without those entries.
            map.putAll(ToolUtil.createLinkString(mContext, map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(mContext).yimiUserBalanceInfo(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<UserBalanceInfo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<UserBalanceInfo>> call, Response<BaseSequenceType<UserBalanceInfo>> response) {
                // A missing body or any code other than 200 ends the call without touching the
                // list, and onFailureCallback is empty, so errors leave the current rows as they
                // are.
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType list = response.body();
                if (list != null && list.code == 200) {
                    // page is the value request was called with, captured through the final
                    // parameter, so the base can place these rows for that page.
                    notifiData(list.getList(), false, page);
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
        // Rows are recycled: a new row is inflated and tagged with its ViewHolder once, and a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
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
            balance_tv01 = convertView.findViewById(R.id.balance_tv01);
            balance_tv02 = convertView.findViewById(R.id.balance_tv02);
            balance_tv03 = convertView.findViewById(R.id.balance_tv03);
            balance_tv04 = convertView.findViewById(R.id.balance_tv04);
        }

        public void initView(UserBalanceInfo item) {
            balance_tv01.setText(item.lg_desc);
            balance_tv02.setText(item.lg_av_amount);
            balance_tv03.setText(item.add_time);
            // contains matches a minus anywhere, e.g. "-30" is shown as is in c_666666 while "30"
            // becomes "+30" in c_E9381A; lg_av_amount must not be null here.
            if (item.lg_av_amount.contains("-")) {
                balance_tv02.setText(item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_666666));
            } else {
                balance_tv02.setText("+" + item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }
            // Prefixes the running balance with the balance label.
            balance_tv04.setText("余额：" + item.lg_balance);
        }

    }
}
