/*
 * Loads the user's orders from the server page by page, filtered by a state code, and counts down
 * the payment time of unpaid orders once a second. Construction requests the first page at once
 * and starts a daemon Timer whose task posts to a Handler. The Handler lowers pay_second on
 * state-0 orders and redraws, and a row shows its pay and cancel bar only while that count is
 * above zero. Row taps open order details, the pay button calls back through OrderOnClickListener,
 * and cancelling goes through a confirm dialog to xxjpCancelOrder, which reloads on success. The
 * owner must call destoryTime to stop the timer.
 */
package com.obtelin.software.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 订单列表
 */

public class OrderListAdapter extends BaseListViewAdapter<OrderProductVo> {
    /**
     * Receives pay-button taps; checked for null before use.
     */
    private OrderOnClickListener listener;
    /**
     * Empty means no state filter; otherwise one of "0".."4" as produced by the activity's
     * getState.
     */
    private String state_type = "";

    public OrderListAdapter(Activity context, String state, OrderOnClickListener listener) {
        super(context, false);
        this.state_type = state;
        this.listener = listener;
        // No list view exists yet, so null is passed in place of the pull-to-refresh view.
        refreshDown(null);
        timer = new Timer(true);
        timer.schedule(task, 0, 1000); //立即执行，之后每1000ms执行一次
    }

    /**
     * Set to null by destoryTime, so a second call to destoryTime does nothing.
     */
    private Timer timer;
    /**
     * Runs on the Timer's own thread, so it only posts an empty message; the entity changes and
     * the redraw happen in the Handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            handler.sendMessage(message);
        }
    };
    /**
     * A Handler built without a Looper is bound to the thread that constructs the adapter, which
     * is the main thread when it is built in initView, so views can be touched here. For example,
     * an order with pay_second 90 reaches 0 after 90 ticks and its pay bar then disappears.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 待付款订单的付款倒计时每秒减一
            for (OrderProductVo orderProductVo : entities) {
                // The count stops at 0 and never goes negative, and orders in any other state are
                // left untouched.
                if (orderProductVo.state == 0 && orderProductVo.pay_second > 0) {
                    orderProductVo.pay_second = orderProductVo.pay_second - 1;
                }
            }
            // Redraws every row each second, even when no count changed.
            notifyDataSetChanged();
        }
    };

    public void destoryTime() {
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
        }
    }

    /**
     * Replaces the filter and reloads from the first page.
     */
    public void setState_type(String state_type) {
        this.state_type = state_type;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        Map<String, Object> apiParams = new HashMap<>();
        apiParams.put("user_id", Constant.geUserInfoVo.user_id);
        // With no state key, the server returns orders in every state.
        if (!TextUtils.isEmpty(state_type)) {
            apiParams.put("state", state_type);//订单状态：0已拍(待付款)，1已付款(待发货)，2已发货(待收货)，3已收货(已完成)，4已取消
        }
        // The page number comes from the base class's paging.
        apiParams.put("page", page);
        try {
            Map<String, Object> signPrams = ToolUtil.createLinkString(mContext, apiParams);
            apiParams.putAll(signPrams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(apiParams);
        Call<BaseSequenceType<OrderProductVo>> call = NetworkRequest.getInstance(mContext).yimiOrderList(requestBody);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<OrderProductVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<OrderProductVo>> call, Response<BaseSequenceType<OrderProductVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<OrderProductVo> body = response.body();
                if (body != null) {
                    if (body.code == 200) {
                        // The list is handed to the base class together with its page number. A
                        // non-200 code is dropped without any message.
                        notifiData(body.getList(), false, page);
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
        // Reuses a recycled row and its tagged ViewHolder when one is given, and inflates a new
        // row only otherwise.
        View view = null;
        ViewHolder mHolder = null;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.order_item_layout, null);
            mHolder = new ViewHolder(mContext, view);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        // Every call rebinds all texts and listeners, because a recycled row still holds the
        // previous order's data and click handlers.
        mHolder.initView(getItem(position));
        return view;
    }

    private class ViewHolder {
        private TextView order_sn, time_tv, state_tv;
        private TextView title_tv, price_tv, price_hint, cancelView, pay_time_tv;
        private SelectableRoundedImageView xcc_img_icon;
        private View convertView;
        private LinearLayout bottom_ll;

        public ViewHolder(final Activity activity, View view) {
            convertView = view;
            order_sn = convertView.findViewById(R.id.order_sn);
            state_tv = convertView.findViewById(R.id.state_tv);
            title_tv = convertView.findViewById(R.id.title_tv);
            xcc_img_icon = convertView.findViewById(R.id.xcc_img_icon);
            time_tv = convertView.findViewById(R.id.time_tv);
            price_hint = convertView.findViewById(R.id.price_hint);
            price_tv = convertView.findViewById(R.id.price_tv);
            bottom_ll = convertView.findViewById(R.id.bottom_ll);
            pay_time_tv = convertView.findViewById(R.id.pay_time_tv);
            cancelView = convertView.findViewById(R.id.cancelView);

            // Hidden by default; initView decides per order whether to show it.
            bottom_ll.setVisibility(View.GONE);
        }

        public void initView(final OrderProductVo orderProductVo) {
            order_sn.setText("订单号：" + orderProductVo.order_sn);
            GlideUtils.loadImage(mContext, orderProductVo.goods_image, xcc_img_icon);
            title_tv.setText(orderProductVo.goods_name);
            time_tv.setText(orderProductVo.add_time);
            price_tv.setText("¥" + orderProductVo.amount);
            if (orderProductVo.state == 0) {
                state_tv.setText("待付款");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            } else if (orderProductVo.state == 1) {
                state_tv.setText("待发货");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            } else if (orderProductVo.state == 2) {
                state_tv.setText("待收货");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            } else if (orderProductVo.state == 3) {
                state_tv.setText("已完成");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            } else if (orderProductVo.state == 4) {
                state_tv.setText("已取消");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    // OrderDetailsActivity receives the order id under "STRING_EXTRA".
                    intent.putExtra("STRING_EXTRA", orderProductVo.id);
                    mContext.startActivity(intent);
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog callback builds the user_id and order_id parameters for this
                    // row's order and hands them to xxjpCancelOrder.
                    new CommitDialog(mContext, new CommitDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(boolean isCommit) {
                            HashMap<String, Object> mHashMap = new HashMap();
                            mHashMap.put("user_id", Constant.geUserInfoVo.user_id);
                            mHashMap.put("order_id", orderProductVo.id);
                            xxjpCancelOrder(mHashMap);
                        }
                    }).showDialog("取消订单保证金不予退还,是否同意退款");
                }
            });

            pay_time_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 0 is the pay action code that OrderListActivity.OnItemClick checks for.
                        listener.OnItemClick(orderProductVo, 0);//支付
                    }
                }
            });

            // The bar holding both the pay and cancel buttons shows only for unpaid orders with
            // time left. Once the Handler drives pay_second to 0, the next redraw hides it.
            if (orderProductVo.state == 0) {
                if (orderProductVo.pay_second > 0) {
                    bottom_ll.setVisibility(View.VISIBLE);

                    // The remaining seconds are cast to int before DateUtils formats them as the
                    // button label.
                    pay_time_tv.setText("付款 " + DateUtils.formatLongToTimeStr((int) orderProductVo.pay_second));
                } else {
                    bottom_ll.setVisibility(View.GONE);
                }
            } else {
                bottom_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 取消订单
     */
    private void xxjpCancelOrder(final HashMap<String, Object> mHashMap) {
        // Copies the caller's map so the signature parameters are added to a separate map, not to
        // mHashMap.
        Map<String, Object> apiParams = new HashMap<>();
        apiParams.putAll(mHashMap);
        try {
            Map<String, Object> signPrams = ToolUtil.createLinkString(mContext, apiParams);
            apiParams.putAll(signPrams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(apiParams);
        Call<BaseHeader> call = NetworkRequest.getInstance(mContext).xxjpCancelOrder(requestBody);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader body = response.body();
                if (body != null) {
                    if (body.code == 200) {
                        // Reloads from the first page so the cancelled order updates or leaves the
                        // current tab. A failure shows the server's message instead.
                        refreshDown(null);
                    } else {
                        ToastUtils.showToast(OrderListAdapter.this.mContext, body.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
            }
        });
    }

    /**
     * Implemented by OrderListActivity. The second argument is an action code, not a row index.
     */
    public interface OrderOnClickListener {
        void OnItemClick(OrderProductVo orderProductVo, int position);
    }
}
