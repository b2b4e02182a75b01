/*
 * Loads the user's activity-value history and renders one row per day with a nested list of bid
 * entries. The constructor triggers the first load through refreshDown. request posts the user id,
 * plus entries that ToolUtil.createLinkString derives from it, to yimiUserActvalInfo, and a 200
 * reply is handed to the base adapter through notifiData. getView recycles rows through a
 * ViewHolder whose initView rebuilds the nested entries on every bind.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.HuoYueData;
import com.obtelin.software.model.mine.HuoYueDataVo;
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
 * 活跃值明细
 */
public class MineHuoYueLogAdapter extends BaseListViewAdapter<HuoYueDataVo> {

    public MineHuoYueLogAdapter(Activity activity) {
        super(activity, false);
        // Loading starts as soon as the adapter exists, before any list view is attached, hence
        // the null argument.
        refreshDown(null);
    }

    /**
     * No page parameter is sent and notifiData always receives page 0, so each reply is handed
     * over as page 0 whatever page was requested.
     */
    @Override
    public void request(int page) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // createLinkString is given the map, so user_id must be put first. Its result is
            // merged back in, and if it throws, the request still goes out with only user_id.
            paramsMap.putAll(ToolUtil.createLinkString(mContext, paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RequestBody requestBody = RetrofitUtil.createJsonRequest(paramsMap);
        NetworkRequest.getInstance(mContext).yimiUserActvalInfo(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<HuoYueDataVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<HuoYueDataVo>> call, Response<BaseSequenceType<HuoYueDataVo>> response) {
                // A null body, a non-200 code and a network failure all end without calling
                // notifiData.
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType baseRetrofit = response.body();
                if (baseRetrofit != null) {
                    if (baseRetrofit.code == 200) {
                        notifiData(baseRetrofit.getList(), false, 0);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<HuoYueDataVo>> call, Throwable t) {
            }
        });

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated without a parent and its holder is stored in the tag, so
            // recycled rows skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.huoyue_log_item, null);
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
        private TextView balance_tv01, balance_tv02;
        private LinearLayout contextVList;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            balance_tv01 = (TextView) convertView.findViewById(R.id.balance_tv01);
            balance_tv02 = (TextView) convertView.findViewById(R.id.balance_tv02);
            contextVList = (LinearLayout) convertView.findViewById(R.id.contextVList);
        }

        public void initView(final HuoYueDataVo item) {
            balance_tv01.setText(item.day);
            balance_tv02.setText("活跃值：" + item.total);
            // 复用的条目先清空上次添加的子项
            contextVList.removeAllViews();
            if (item.list != null && item.list.size() > 0) {
                for (HuoYueData it : item.list) {
                    // Each entry row is inflated against contextVList without attaching and then
                    // added explicitly, so it takes that container's layout params; an item with 3
                    // entries adds 3 rows.
                    View viewLog = LayoutInflater.from(mContext).inflate(R.layout.huoyue2_log_item, contextVList, false);
                    // This local balance_tv01 belongs to the entry row and shadows the holder's
                    // day label of the same id.
                    TextView balance_tv01 = (TextView) viewLog.findViewById(R.id.balance_tv01);
                    TextView balance_tv03 = (TextView) viewLog.findViewById(R.id.balance_tv03);
                    TextView balance_tv04 = (TextView) viewLog.findViewById(R.id.balance_tv04);
                    balance_tv01.setText("竞买流水号：" + it.bidding_sn);
                    balance_tv03.setText(it.add_time);
                    balance_tv04.setText(it.markup_price);
                    contextVList.addView(viewLog);
                }
            }
        }
    }
}
