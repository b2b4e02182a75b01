/*
 * Pages through the user's withdrawal records and shows each one as account, status, time and
 * amount. The constructor starts the first load through refreshDown. request posts user_id and
 * page, plus entries that ToolUtil.createLinkString derives from them, to yimiUserWithdrawList,
 * and on code 200 it passes the list and the same page number to notifiData. getView reuses rows
 * through a ViewHolder that maps the state code to a label and colour.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.UserBalanceInfoVo;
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
 * 退款进度
 */
public class MineMiLiLog2Adapter extends BaseListViewAdapter<UserBalanceInfoVo> {

    public MineMiLiLog2Adapter(Activity activity) {
        super(activity, false);
        // Loading begins in the constructor, before the adapter is attached to any list view,
        // hence null.
        refreshDown(null);
    }

    /**
     * page is final because the async callback below captures it, and it is passed unchanged to
     * notifiData with that reply.
     */
    @Override
    public void request(final int page) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", Constant.geUserInfoVo.user_id);
        paramsMap.put("page", page);
        try {
            // createLinkString is given the map, so user_id and page must already be in it. On an
            // exception the stack trace is printed and the request is sent with only those two
            // keys.
            paramsMap.putAll(ToolUtil.createLinkString(mContext, paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RequestBody requestBody = RetrofitUtil.createJsonRequest(paramsMap);
        NetworkRequest.getInstance(mContext).yimiUserWithdrawList(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<UserBalanceInfoVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<UserBalanceInfoVo>> call, Response<BaseSequenceType<UserBalanceInfoVo>> response) {
                // A null body, a non-200 code or a network failure skips notifiData for this page.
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
            public void onFailureCallback(Call<BaseSequenceType<UserBalanceInfoVo>> call, Throwable t) {
            }
        });


    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated once without a parent, and the holder kept in the tag lets
            // recycled rows reuse the four looked-up text views.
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

        /**
         * State "0" shows review failed in grey, "1" shows paid in green, "2" shows pending in
         * grey. A null, empty or other state shows no status.
         */
        public void initView(final UserBalanceInfoVo item) {
            balance_tv01.setText("账号：" + item.account_name);
            // Clearing first matters for recycled rows: a state outside "0", "1" and "2" would
            // otherwise keep the previous row's label.
            balance_tv02.setText("");
            if (!TextUtils.isEmpty(item.state)) {
                if (item.state.equals("0")) {
                    balance_tv02.setText("审核失败");
                    balance_tv02.setTextColor(mContext.getResources().getColor(R.color.c_414141));
                } else if (item.state.equals("1")) {
                    balance_tv02.setText("已打款");
                    balance_tv02.setTextColor(mContext.getResources().getColor(R.color.c_5AB95C));
                } else if (item.state.equals("2")) {
                    balance_tv02.setText("待处理");
                    balance_tv02.setTextColor(mContext.getResources().getColor(R.color.c_414141));
                }
            }
            balance_tv03.setText(item.add_time);
            // The amount and the time are shown exactly as the server sends them, with no
            // formatting.
            balance_tv04.setText(item.amount);
        }
    }
}
