/*
 * Pages through commission log entries of one lg_type and also reports the period totals to the
 * owning activity. The constructor stores the type and handler, then asks the base for a first
 * refresh. request(page) posts user_id, lg_type and page to yimiCommisionInfo. On a 200 reply,
 * page 0 also sends the today, yesterday and month totals through the handler as message 1, and
 * every page passes result.list to notifiData. getView binds each MineCommissionData to a
 * balance_log_item row through a ViewHolder.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.MineCommissionData;
import com.obtelin.software.model.mine.MineCommissionVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class MineCommissionLogAdapter extends BaseListViewAdapter<MineCommissionData> {

    /**
     * May be null; then the totals are never posted and only the list is updated.
     */
    private Handler handler;
    /**
     * Sent unchanged as the lg_type field on every page request.
     */
    private String lg_type= "";

    public MineCommissionLogAdapter(Activity context,String lg_type,Handler handler) {
        super(context, false);
        this.lg_type=lg_type;
        this.handler=handler;
        // Passed null because no pull-to-refresh list view exists while the adapter is still being
        // built.
        refreshDown(null);
    }

    @Override
    public void request(final int page) {

        HashMap<String, Object> map = new HashMap<>();
        // Reads the logged-in user from Constant.geUserInfoVo, which must already be set or this
        // line throws.
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("lg_type", lg_type);
        map.put("page", page);
        try {
            // Runs after user_id, lg_type and page are in the map, so whatever createLinkString
            // derives is computed from them; if it throws, the trace is printed and the request
            // still goes out without those entries.
            map.putAll(ToolUtil.createLinkString(mContext, map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        // This endpoint replies with one object whose result holds both the totals and the rows,
        // rather than a bare sequence.
        NetworkRequest.getInstance(mContext).yimiCommisionInfo(requestBody).enqueue(new ProgressRequestCallback<BaseObjectType<MineCommissionVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MineCommissionVo>> call, Response<BaseObjectType<MineCommissionVo>> response) {
                // A missing body or any code other than 200 posts no totals and adds no rows;
                // onFailureCallback is empty as well.
                if (response.body() == null) {
                    return;
                }
                // The raw BaseObjectType makes result untyped, so each use below casts it to
                // MineCommissionVo.
                BaseObjectType list = response.body();
                if (list != null && list.code == 200) {

                    // Totals are posted only for page 0. For example, page 0 sends message 1
                    // carrying today, yestoday and month, while page 1 sends nothing and only
                    // passes its rows to notifiData.
                    if (page==0&&handler!=null){
                        Message message=new Message();
                        message.what=1;
                        Bundle bundle=new Bundle();
                        bundle.putString("type_intent1",((MineCommissionVo) list.result).today);
                        bundle.putString("type_intent2",((MineCommissionVo) list.result).yestoday);
                        bundle.putString("type_intent3",((MineCommissionVo) list.result).month);
                        message.setData(bundle);
                        // sendMessage only queues the message, so the activity's views change
                        // later on the handler's thread, not inside this callback.
                        handler.sendMessage(message);
                    }

                    notifiData(((MineCommissionVo) list.result).list, false, page);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MineCommissionVo>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder;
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

        public void initView(MineCommissionData item) {
            balance_tv01.setText(item.lg_desc);
            // contains matches a minus anywhere: "-8" stays as is in c_666666 and "8" becomes "+8"
            // in c_E9381A; lg_av_amount must not be null here.
            if (item.lg_av_amount.contains("-")) {
                balance_tv02.setText(item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_666666));
            } else {
                balance_tv02.setText("+" + item.lg_av_amount);
                balance_tv02.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }
            balance_tv03.setText(item.add_time);
            // The balance is shown without a label prefix.
            balance_tv04.setText(item.lg_balance);
        }

    }
}
