/*
 * Loads pages of deposit orders for a single state filter and binds each one to an order row,
 * offering a refund request on paid orders that have an amount. BaseListViewAdapter calls
 * request(page) for refreshDown and refreshUp, and results return through notifiData. state_type
 * is the only filter. Changing it, or a successful refund, reloads through refreshDown(null). Each
 * row keeps a ViewHolder in its tag so that recycled views skip the lookups.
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
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.model.order.OrderProductVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class BaoZhengOrderListAdapter extends BaseListViewAdapter<OrderProductVo> {
    /**
     * An empty value means no "state" parameter is sent, so orders in every state are returned.
     */
    private String state_type = "";

    public BaoZhengOrderListAdapter(Activity ctx, String state_type) {
        super(ctx, false);
        this.state_type = state_type;
        // Loading begins as soon as the adapter is built, with no list view passed to refreshDown.
        refreshDown(null);
    }


    public void setState_type(String state_type) {
        this.state_type = state_type;
        refreshDown(null);
    }


    @Override
    public void request(final int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        // Only a non-empty filter becomes the "state" parameter; for example, "2" limits the list
        // to state 2 orders.
        if (!TextUtils.isEmpty(state_type)) {
            params.put("state", state_type);
        }
        // The page number is the one the base adapter passes in, so paging stays under its
        // control.
        params.put("page", page);
        try {
            params.putAll(ToolUtil.createLinkString(mContext, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);

        NetworkRequest.getInstance(mContext)
                .yimiOrderBondList(requestBody)
                .enqueue(new ProgressRequestCallback<BaseSequenceType<OrderProductVo>>(mContext) {
                    @Override
                    public void onResponseCallback(Call<BaseSequenceType<OrderProductVo>> call,
                                                      Response<BaseSequenceType<OrderProductVo>> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseSequenceType<OrderProductVo> baseSequenceType = response.body();
                        // Non-200 replies and null bodies never reach notifiData, so the list
                        // keeps its previous rows.
                        if (baseSequenceType != null && baseSequenceType.code == 200) {
                            notifiData(baseSequenceType.getList(), false, page);
                        }

                    }

                    @Override
                    public void onFailureCallback(Call<BaseSequenceType<OrderProductVo>> call,
                                                     Throwable t) {

                    }
                });
    }

    @Override
    public View getView(int index, View view) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused and bound again.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.order_item_layout, null);
            holder = new ViewHolder(mContext, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.initView(this.getItem(index));
        return view;
    }

    private class ViewHolder {
        private View convertView;
        private TextView pay_time_help;
        private TextView pay_time_tv;
        private TextView order_sn;
        private TextView state_tv;
        private SelectableRoundedImageView xcc_img_icon;
        private TextView title_tv;
        private TextView time_tv;
        private TextView exitOrder;
        private TextView price_hint;
        private TextView price_tv;
        private LinearLayout bottom_ll;


        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            order_sn = convertView.findViewById(R.id.order_sn);
            state_tv = convertView.findViewById(R.id.state_tv);
            title_tv = convertView.findViewById(R.id.title_tv);

            xcc_img_icon = convertView.findViewById(R.id.xcc_img_icon);
            time_tv = convertView.findViewById(R.id.time_tv);
            exitOrder = convertView.findViewById(R.id.exitOrder);
            price_hint = convertView.findViewById(R.id.price_hint);
            price_tv = convertView.findViewById(R.id.price_tv);
            bottom_ll = convertView.findViewById(R.id.bottom_ll);
            pay_time_help = convertView.findViewById(R.id.pay_time_help);
            pay_time_tv = convertView.findViewById(R.id.pay_time_tv);

            // Payment time, the action bar and cancel are hidden once per row, and initView later
            // shows the action bar only for paid orders.
            pay_time_help.setVisibility(View.GONE);
            pay_time_tv.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
            // 保证金订单没有取消订单
            convertView.findViewById(R.id.cancelView).setVisibility(View.GONE);

            // This row layout is shared with other orders, so the price label is set to the
            // deposit text here.
            price_hint.setText("保证金：");
        }

        public void initView(final OrderProductVo orderProductVo) {

            order_sn.setText("订单号：" + orderProductVo.bond_sn);
            GlideUtils.loadImage(mContext, orderProductVo.goods_image, xcc_img_icon);
            title_tv.setText(orderProductVo.goods_name);
            time_tv.setText(orderProductVo.add_time);
            price_tv.setText("¥" + orderProductVo.amount);

            // Only state 1 with an amount above 0 shows the refund action. States 2, 3 and 4 hide
            // it and differ only in label and colour.
            if (orderProductVo.state == 1) { // 已支付
                state_tv.setText("已支付");  // 只有有金额的时候显示申请退款
                if (orderProductVo.amount > 0) {
                    bottom_ll.setVisibility(View.VISIBLE);
                    exitOrder.setVisibility(View.VISIBLE);
                } else {
                    bottom_ll.setVisibility(View.GONE);
                    exitOrder.setVisibility(View.GONE);
                }
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));

            } else if (orderProductVo.state == 2) {
                bottom_ll.setVisibility(View.GONE);
                exitOrder.setVisibility(View.GONE);
                state_tv.setText("退款中");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));

            } else if (orderProductVo.state == 3) {
                bottom_ll.setVisibility(View.GONE);
                exitOrder.setVisibility(View.GONE);
                state_tv.setText("已退款");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            } else if (orderProductVo.state == 4) {
                bottom_ll.setVisibility(View.GONE);
                exitOrder.setVisibility(View.GONE);
                state_tv.setText("已扣除");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            }

            // The listener is set again on every bind so that it captures this row's current order
            // instead of the one the recycled view showed before.
            exitOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new CommitDialog(mContext, new CommitDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(boolean confirm) {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("user_id", Constant.geUserInfoVo.user_id);
                            // The refund is keyed by the order's id together with the user id, and
                            // giftExitOrder adds the extra entries before sending.
                            params.put("bond_id", orderProductVo.id);
                            giftExitOrder(params);
                        }
                    }).showDialog("确认申请退款");
                }
            });


            // Tapping the row opens the product page, passing goods_id under "STRING_EXTRA".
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

    // 申请退还保证金
    public void giftExitOrder(HashMap<String, Object> params) {
        try {
            // The entries from createLinkString are merged into the caller's map; if that throws,
            // the request goes out with user_id and bond_id only.
            params.putAll(ToolUtil.createLinkString(mContext, params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);


        NetworkRequest.getInstance(mContext).giftExitOrder(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(mContext, mContext.getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    // On success the list reloads from the first page, so the row shows its new
                    // state and loses its refund action.
                    if (baseHeader.code == 200) {
                        ToastUtils.showToast(baseHeader.message);
                        refreshDown(null);
                    } else {
                        ToastUtils.showToast(baseHeader.message);
                    }
                }
            }

            // Failures are ignored, and no message is shown for them.
            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });

    }
}
