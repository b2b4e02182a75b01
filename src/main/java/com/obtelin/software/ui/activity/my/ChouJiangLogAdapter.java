/*
 * List adapter for draw-code records that also loads them from the server. The base class is given
 * request(page) to fetch one page, and each reply's list goes back through notifiData together
 * with that page number. getView binds each record through a holder kept on the recycled row view.
 * The constructor starts a load itself, so creating the adapter is enough to begin filling the
 * list.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.ChouJiangVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ChouJiangLogAdapter extends BaseListViewAdapter<ChouJiangVo> {
    public ChouJiangLogAdapter(Activity context) {
        super(context);
        // A load starts at construction, before any list view is attached, so null is passed for
        // the view.
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Reads the logged-in user's id from the static Constant.geUserInfoVo, so a user must be
        // set whenever a page is requested.
        hashMap.put("user_id", Constant.geUserInfoVo.user_id);
        hashMap.put("page", page);

        try {
            // Merges in what ToolUtil.createLinkString returns for the fields put so far, so it
            // has to run after user_id and page are added; a failure is only printed and the
            // request goes out without those fields.
            hashMap.putAll(ToolUtil.createLinkString(mContext, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formBody = RetrofitUtil.createJsonRequest(hashMap);

        NetworkRequest.getInstance(mContext).yimiOrderBounsList(formBody).enqueue(new ProgressRequestCallback<BaseSequenceType<ChouJiangVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<ChouJiangVo>> call, Response<BaseSequenceType<ChouJiangVo>> response) {
                // A null body returns without touching the list.
                if (response.body() == null){
                    return;
                }
                BaseSequenceType<ChouJiangVo> baseHeader = response.body();
                if (baseHeader != null) {
                    if (baseHeader.code == 200) {

                        // Only code 200 hands the rows to notifiData, along with the page that was
                        // asked for (kept through the final parameter); any other code shows the
                        // server message.
                        notifiData(baseHeader.getList(),false,page);

                    } else {
                        ToastUtils.showToast(mContext, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<ChouJiangVo>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; the holder is stored as the
            // view tag so recycled rows skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.choujiang_log_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));

        return convertView;
    }


    private class ViewHolder {
        private Activity context;
        private View convertView;

        private TextView cj_item01,cj_item02,cj_item03,cj_item04;

        public ViewHolder(Activity activity, View convertView) {
            this.context = activity;
            this.convertView = convertView;
            cj_item01 = (TextView) convertView.findViewById(R.id.cj_item01);
            cj_item02 = (TextView) convertView.findViewById(R.id.cj_item02);
            cj_item03 = (TextView) convertView.findViewById(R.id.cj_item03);
            cj_item04 = (TextView) convertView.findViewById(R.id.cj_item04);
        }

        public void init(ChouJiangVo itemVo) {

            cj_item01.setText("抽奖码："+itemVo.order_sn);
            cj_item03.setText("开奖日期："+itemVo.add_time);

            // The amount line starts hidden on every bind, because a recycled row may still show
            // it from a won record.
            cj_item02.setVisibility(View.GONE);
            // Status mapping: 0 is not won, 1 is won with the amount shown, 2 is awaiting the
            // draw; a null or any other value leaves the status text as it was, which on a
            // recycled row is the previous record's.
            if (itemVo.bonus_state != null){
                if (itemVo.bonus_state == 0){
                    cj_item04.setText("未中奖");
                }else if (itemVo.bonus_state == 1){
                    cj_item02.setVisibility(View.VISIBLE);
                    cj_item02.setText(""+itemVo.bonus_amount);
                    cj_item04.setText("已中奖");
                }else if (itemVo.bonus_state == 2){
                    cj_item04.setText("待开奖");
                }
            }
        }
    }

}
