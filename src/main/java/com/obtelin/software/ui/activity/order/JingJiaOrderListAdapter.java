/*
 * Supplies the bidding-order rows for JingJiaOrderListActivity. request(page) posts user_id, the
 * page number and an optional state filter, then passes the list from a code-200 reply to
 * notifiData with that page. The constructor and setState_type both call refreshDown(null), so a
 * new filter always triggers a reload. getView reuses row views through a ViewHolder kept in the
 * view tag, and each row shows the order number, image, name, time, bid amount and a state label.
 * Tapping a row opens ProductActivity for the good.
 */
package com.obtelin.software.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.order.OrderProductVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class JingJiaOrderListAdapter extends BaseListViewAdapter<OrderProductVo> {

    /**
     * Empty means no state filter; otherwise it holds "0", "1" or "2" from getState.
     */
    private String state_type = "";

    public JingJiaOrderListAdapter(Activity context, String state_type) {
        super(context, false);
        this.state_type = state_type;
        // Loads right away, so the list fills without a first pull.
        refreshDown(null);
    }

    /**
     * Replaces the filter and reloads the list from the start with it.
     */
    public void setState_type(String state_type) {
        this.state_type = state_type;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        HashMap<String, Object> detailsReq = new HashMap<>();
        detailsReq.put("user_id", Constant.geUserInfoVo.user_id);
        // With an empty filter the state key is left out, so the server receives only user_id and
        // page.
        if(!TextUtils.isEmpty(state_type)){
            detailsReq.put("state", state_type);
        }
        detailsReq.put("page", page);
        try {
            // Adds whatever entries ToolUtil.createLinkString returns for the map; if it throws,
            // the request goes without them.
            detailsReq.putAll(ToolUtil.createLinkString(mContext, detailsReq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(detailsReq);
        NetworkRequest.getInstance(mContext).yimiOrderBiddingList(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<OrderProductVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<OrderProductVo>> call, Response<BaseSequenceType<OrderProductVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<OrderProductVo> _result = response.body();
                if (_result != null) {
                    // Only code-200 replies reach notifiData. Other codes, empty bodies and
                    // failures leave the list unchanged.
                    if (_result.code == 200) {
                        notifiData(_result.getList(), false, page);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<OrderProductVo>> call, Throwable t) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A fresh row is inflated and given a holder once. Recycled rows reuse the holder from the
        // view tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initView(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private View convertView;

        private TextView order_sn, price_tv;
        private TextView price_hint;
        private TextView time_tv;
        private TextView state_tv;
        private LinearLayout bottom_ll;
        private TextView title_tv;
        private SelectableRoundedImageView xcc_img_icon;

        public ViewHolder(Activity ctx, View view) {
            this.convertView = view;
            order_sn = view.findViewById(R.id.order_sn);
            state_tv = view.findViewById(R.id.state_tv);
            title_tv = view.findViewById(R.id.title_tv);
            xcc_img_icon = view.findViewById(R.id.xcc_img_icon);
            time_tv = view.findViewById(R.id.time_tv);
            price_hint = view.findViewById(R.id.price_hint);
            price_tv = view.findViewById(R.id.price_tv);
            // Set once per holder, because every row here is a bid.
            price_hint.setText("竞价：");
        }

        public void initView(final OrderProductVo orderProductVo) {

            order_sn.setText("订单号：" + orderProductVo.bidding_sn);
            // goods_image is loaded as a single image source.
            GlideUtils.loadImage(mContext, orderProductVo.goods_image, xcc_img_icon);
            title_tv.setText(orderProductVo.goods_name);
            time_tv.setText(orderProductVo.add_time);
            price_tv.setText("¥" + orderProductVo.amount);
            // State 0 shows 出局, 1 shows 领先 and 2 shows 竞价成功, each with its own color resource. Any
            // other state keeps the text and color the recycled view last had.
            if(orderProductVo.state == 0){
                state_tv.setText("出局");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            }else if(orderProductVo.state == 1){
                state_tv.setText("领先");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }else if(orderProductVo.state == 2){
                state_tv.setText("竞价成功");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_5AB95C));
            }

            // The listener is set again on every bind, so a recycled row opens the good it now
            // shows, passing goods_id as STRING_EXTRA.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", orderProductVo.goods_id);
                    mContext.startActivity(intent);
                }
            });
        }

    }

}
