/*
 * Shows one order's details and lets the user pay for it, cancel it, or open its product or its
 * shipping tracking. The order id comes from the launching intent. yimiOrderDetails runs on every
 * onResume and posts it with the user id. A code-200 response goes to setDataView, which stores it
 * in orderDetailsVo and fills the views. For an unpaid order, setDataView also runs a countdown on
 * the pay button. Every click handler checks orderDetailsVo first, so clicks do nothing until one
 * load has succeeded. Paying runs showSelectPayTypeDialog, then yimiOrderToPay, then either a
 * reload or payAlipay. Cancelling posts a request and then reloads.
 */
package com.obtelin.software.ui.activity.order;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.customizedialog.SelectPayTypeDialog;
import com.obtelin.software.model.order.OrderDetailsVo;
import com.obtelin.software.model.payentity.PayBornOrderVo;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.PayTools;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.ProductActivity;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.DateUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailsActivity extends TextHeaderActivity{

    /**
     * Read from the intent extra "STRING_EXTRA" in initView and sent as order_id on every details
     * request. It stays empty only until initView runs.
     */
    private String orderId="";
    /**
     * ship_no's displayed text is also what the shipping screen receives as its tracking number,
     * so a change to its text format changes that screen as well.
     */
    private TextView ship_no,ship_state,ship_time, ship_context, ship_name, ship_phone, ship_address;
    private LinearLayout shipping_info_ll;
    /**
     * Row containers that setDataView hides whenever the matching field of the order is empty.
     */
    private RelativeLayout o_item_02_rl,o_item_06_rl,o_item_05_rl,o_item_04_rl,o_item_03_rl,payment_rl;
    private LinearLayout ship_ll,ship_context_ll;
    private TextView state_tv;
    private SelectableRoundedImageView xcc_img_icon;
    private TextView title_tv,price_tv,o_item_01,o_item_02,o_item_03,o_item_04,o_item_05,o_item_06;
    private LinearLayout bottom_ll;
    private TextView pay_time_tv;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "订单详情");
    }

    @Override
    public void initView() {
        orderId = getIntent().getStringExtra("STRING_EXTRA");

        shipping_info_ll = (LinearLayout) findViewById(R.id.shipping_info_ll);

        ship_no = (TextView) findViewById(R.id.ship_no);
        ship_state = (TextView) findViewById(R.id.ship_state);
        ship_time = (TextView) findViewById(R.id.ship_time);
        ship_context = (TextView) findViewById(R.id.ship_context);
        ship_name = (TextView) findViewById(R.id.ship_name);
        ship_phone = (TextView) findViewById(R.id.ship_phone);
        ship_address = (TextView) findViewById(R.id.ship_address);
        o_item_02_rl = (RelativeLayout) findViewById(R.id.o_item_02_rl);
        o_item_06_rl = (RelativeLayout) findViewById(R.id.o_item_06_rl);
        o_item_05_rl = (RelativeLayout) findViewById(R.id.o_item_05_rl);
        o_item_04_rl = (RelativeLayout) findViewById(R.id.o_item_04_rl);
        o_item_03_rl = (RelativeLayout) findViewById(R.id.o_item_03_rl);
        payment_rl = (RelativeLayout) findViewById(R.id.payment_rl);
        ship_ll = (LinearLayout) findViewById(R.id.ship_ll);
        ship_context_ll = (LinearLayout) findViewById(R.id.ship_context_ll);
        state_tv = (TextView) findViewById(R.id.state_tv);
        xcc_img_icon = (SelectableRoundedImageView) findViewById(R.id.xcc_img_icon);
        title_tv = (TextView) findViewById(R.id.title_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        o_item_01 = (TextView) findViewById(R.id.o_item_01);
        o_item_02 = (TextView) findViewById(R.id.o_item_02);
        o_item_03 = (TextView) findViewById(R.id.o_item_03);
        o_item_04 = (TextView) findViewById(R.id.o_item_04);
        o_item_05 = (TextView) findViewById(R.id.o_item_05);
        o_item_06 = (TextView) findViewById(R.id.o_item_06);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        pay_time_tv = (TextView) findViewById(R.id.pay_time_tv);
        // pay_time_tv is both the pay button and the countdown display; onTick rewrites its text
        // every second.
        pay_time_tv.setOnClickListener(this);

        findViewById(R.id.productLL).setOnClickListener(this);
        findViewById(R.id.shipping_info_ll).setOnClickListener(this);
        findViewById(R.id.cancelView).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the order after the user returns from the product
        // screen, the shipping screen or an external payment flow.
        yimiOrderDetails();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch below only reacts to this screen's
        // own view ids.
        super.onClick(view);
        switch (view.getId()){
            case R.id.cancelView:
                // A null orderDetailsVo means no successful load yet, so the click is ignored.
                if (orderDetailsVo != null){
                    // The cancel request is built inside the dialog callback, so nothing is sent
                    // until the user answers the confirmation prompt. The order id comes from the
                    // loaded details.
                    new CommitDialog(mContext,new CommitDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(boolean b) {
                            HashMap<String, Object> paramsParam = new HashMap<>();
                            paramsParam.put("user_id", Constant.geUserInfoVo.user_id);
                            paramsParam.put("order_id", orderDetailsVo.id);
                            xxjpCancelOrder(paramsParam);
                        }
                    }).showDialog("取消订单保证金不予退还,是否同意退款");

                }

                break;
            case R.id.shipping_info_ll:
                if (orderDetailsVo != null){
                    // The tracking screen only opens when there is at least one tracking entry.
                    // Otherwise the tap does nothing.
                    if (orderDetailsVo.shipping_info != null && orderDetailsVo.shipping_info.size() > 0) {

                        Intent shipIntent = new Intent(this, OrderDetailsShipActivity.class);
                        // Passes the visible text, so the next screen gets the "物流单号 " prefix
                        // added in setDataView, or the layout's default text if shipping_sn was
                        // empty. OrderDetailsShipActivity reads these three extras by the same
                        // keys.
                        shipIntent.putExtra("STRING_EXTRA", ship_no.getText().toString());
                        shipIntent.putExtra("OBJECT_EXTRA", orderDetailsVo.shipping_info);
                        shipIntent.putExtra("type_intent", orderDetailsVo.shipping_state);
                        startActivity(shipIntent);
                    }
                }
                break;
            case R.id.productLL:
                if (orderDetailsVo != null){
                    Intent productIntent = new Intent(this, ProductActivity.class);
                    productIntent.putExtra("STRING_EXTRA", orderDetailsVo.goods_id);
                    startActivity(productIntent);
                }
                break;
            case R.id.pay_time_tv:
                if (orderDetailsVo != null){
                    // Uses the id from the loaded details, not the orderId extra.
                    showSelectPayTypeDialog(orderDetailsVo.id);
                }
                break;
        }
    }

    /**
     * Opens the pay-type picker. A "balance" choice first asks for the payment password and passes
     * its MD5.encode result on. Any other type is submitted straight away with no password. It
     * reads orderDetailsVo.amount, so it must only be called after a successful load, which the
     * pay_time_tv click guard ensures.
     */
    public void showSelectPayTypeDialog(final String order_id) {
        final SelectPayTypeDialog.Builder builder = new SelectPayTypeDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPayTypeDialog.OnSelectPictureListener() {

            @Override
            public void onSelectPicture(final PayType payType) {
                // payType.pay_type must be non-null here, or equals throws.
                if (payType.pay_type.equals("balance")){
                    PayOrderPasswordDialog mPayDialog = new PayOrderPasswordDialog(OrderDetailsActivity.this,orderDetailsVo.amount,pay_time_tv);
                    mPayDialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                        @Override
                        public void validateSuccess(boolean result, String payPwd) {
                            String pay_pwd = MD5.encode(payPwd);

                            yimiOrderToPay(payType.pay_type,order_id,pay_pwd);
                        }
                    },"shop");
                    mPayDialog.show();

                }else {
                    yimiOrderToPay(payType.pay_type,order_id,null);
                }
            }
        });

        final SelectPayTypeDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "select_picture_dialog");
        // The price is set after show() rather than before it.
        dialog.setPriceView(orderDetailsVo.amount);

    }
    /**
     * Posts a payment request for order_id. A code-200 reply for "balance" reloads the details to
     * show the new state. For "alipay" and "wxpay", the returned PayBornOrderVo goes to payAlipay
     * with code "0" or "1". Any other code shows the server message as a toast.
     */
    public void yimiOrderToPay(final String pay_type, final String order_id,String pay_pwd) {
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", Constant.geUserInfoVo.user_id);
        mParams.put("order_id", order_id);
        mParams.put("pay_type", pay_type);
        // The password is only sent when it is non-empty, so the null passed for non-balance types
        // leaves pay_pwd out of the body.
        if (!TextUtils.isEmpty(pay_pwd)){
            mParams.put("pay_pwd", pay_pwd);
        }

        try {
            // The entries that ToolUtil.createLinkString returns are merged in, computed from the
            // parameters as built so far. It must run after every business parameter is added. If
            // it throws, the request is still sent without those entries.
            mParams.putAll(ToolUtil.createLinkString(this, mParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(mParams);

        NetworkRequest.getInstance(this).yimiOrderToPay(body).enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(OrderDetailsActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {

                // A missing body ends the callback silently, without a toast.
                if (response.body() == null) {
                    return;
                }

                BaseObjectType<PayBornOrderVo> baseObjectType = response.body();
                if (baseObjectType != null) {
                    if (baseObjectType.code == 200) {
                        ToastUtils.showToast(OrderDetailsActivity.this.mContext, baseObjectType.message);
                        // The success message is toasted for every pay type before branching. An
                        // unrecognised pay_type gets only that toast.
                        if (pay_type.equals("balance")) {
                            yimiOrderDetails();
                        } else if (pay_type.equals("alipay")) {
                            payAlipay("0", baseObjectType.result);
                        } else if (pay_type.equals("wxpay")) {
                            payAlipay("1", baseObjectType.result);
                        }
                    } else {
                        ToastUtils.showToast(OrderDetailsActivity.this.mContext, baseObjectType.message);
                    }
                }
            }

            // Network failures produce no action in this class.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
            }
        });
    }

    /**
     * Maps code "0" to PayTools.doAlipay with payOrderVo.alipay and code "1" to doWXPay with
     * payOrderVo.wxpay, both tagged "yimi_PRODUCT". Any other code does nothing.
     */
    public void payAlipay(String pay_type, PayBornOrderVo payOrderVo) {
        if (pay_type.equals("0")) {
            PayTools payTools = new PayTools(this);
            payTools.doAlipay(payOrderVo.alipay, "yimi_PRODUCT");
        } else if (pay_type.equals("1")) {
            PayTools weChatPayTools = new PayTools(this);
            weChatPayTools.doWXPay(payOrderVo.wxpay, "yimi_PRODUCT");
        }
    }

    /**
     * The last successfully loaded order, null until the first code-200 details response. It is
     * read by the click handlers and the pay dialog.
     */
    private OrderDetailsVo orderDetailsVo;
    /**
     * A null argument is ignored, so the views and the cached order keep their previous state.
     */
    private void setDataView(final OrderDetailsVo orderDetailsVo) {
        if (orderDetailsVo != null) {
            this.orderDetailsVo = orderDetailsVo;

            // The bottom pay bar and its countdown are shown only for state 0 with time left.
            // Every other case hides the bar.
            if (orderDetailsVo.state == 0){

                // pay_second is the remaining payment time in seconds. For example, 90 gives a
                // 90,000 ms timer that ticks every second.
                if (orderDetailsVo.pay_second > 0) {
                    bottom_ll.setVisibility(View.VISIBLE);

                    if (countDownTimer != null){
                        // stop the previous countdown before replacing it
                        countDownTimer.cancel();
                    }
                    // Each reload builds a fresh timer from the new pay_second, so the countdown
                    // follows the server value rather than drifting.
                    countDownTimer = new CountDownTimer(orderDetailsVo.pay_second * 1000, 1000) {
                        /**
                         * 执行倒计时的逻辑
                         *
                         * @param millisUntilFinished
                         */
                        public void onTick(long millisUntilFinished) {

                            // The division is integer division, so 89,400 ms left becomes 89
                            // seconds before formatting.
                            int seconds = Math.round(millisUntilFinished/1000);

                            pay_time_tv.setText("付款 "+DateUtils.formatLongToTimeStr(seconds));

                        }

                        /**
                         * 执行完毕后的逻辑
                         */
                        public void onFinish() {
                            // When the time runs out the pay bar disappears, although no reload is
                            // triggered.
                            bottom_ll.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                }else {
                    bottom_ll.setVisibility(View.GONE);
                }

            }else {
                bottom_ll.setVisibility(View.GONE);
            }

            GlideUtils.loadImage(this, orderDetailsVo.goods_image, xcc_img_icon);
            title_tv.setText(orderDetailsVo.goods_name);
            price_tv.setText(""+orderDetailsVo.amount);

            // States 0 to 2 are shown in the highlight colour and states 3 and 4 in grey. Any
            // other value leaves the previous text and colour.
            if (orderDetailsVo.state == 0){
                state_tv.setText("待付款");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }else if (orderDetailsVo.state == 1){
                state_tv.setText("待发货");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }else if (orderDetailsVo.state == 2){
                state_tv.setText("待收货");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_E9381A));
            }else if (orderDetailsVo.state == 3){
                state_tv.setText("已完成");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            }else if (orderDetailsVo.state == 4){
                state_tv.setText("已取消");
                state_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_979797));
            }
            // An unrecognised non-empty pay_type shows the row but leaves o_item_01 with its
            // previous text.
            if (TextUtils.isEmpty(orderDetailsVo.pay_type)){
                payment_rl.setVisibility(View.GONE);
            }else {
                payment_rl.setVisibility(View.VISIBLE);

                if (orderDetailsVo.pay_type.equals("balance")){
                    o_item_01.setText("积分支付");
                }else if (orderDetailsVo.pay_type.equals("alipay")){
                    o_item_01.setText("支付宝支付");
                }else if (orderDetailsVo.pay_type.equals("wxpay")){
                    o_item_01.setText("微信支付");
                }
            }
            if (TextUtils.isEmpty(orderDetailsVo.order_sn)){
                o_item_02_rl.setVisibility(View.GONE);
            }else {
                o_item_02_rl.setVisibility(View.VISIBLE);
                o_item_02.setText(orderDetailsVo.order_sn);
            }
            if (TextUtils.isEmpty(orderDetailsVo.trade_no)){
                o_item_03_rl.setVisibility(View.GONE);
            }else {
                o_item_03.setText(orderDetailsVo.trade_no);
                o_item_03_rl.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(orderDetailsVo.add_time)){
                o_item_04_rl.setVisibility(View.GONE);
            }else {
                o_item_04.setText(orderDetailsVo.add_time);
                o_item_04_rl.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(orderDetailsVo.pay_time)){
                o_item_05_rl.setVisibility(View.GONE);
                // The placeholder is written even though the row is hidden.
                o_item_05.setText("----");
            }else {
                o_item_05_rl.setVisibility(View.VISIBLE);
                o_item_05.setText(orderDetailsVo.pay_time);
            }
            if (TextUtils.isEmpty(orderDetailsVo.shipping_time)){
                o_item_06_rl.setVisibility(View.GONE);
                o_item_06.setText("----");
            }else {
                o_item_06_rl.setVisibility(View.VISIBLE);
                o_item_06.setText(orderDetailsVo.shipping_time);
            }

            if (TextUtils.isEmpty(orderDetailsVo.shipping_sn)){
                ship_ll.setVisibility(View.GONE);
            }else {
                // This prefixed text is what the shipping screen later receives as its number.
                ship_no.setText("物流单号 "+orderDetailsVo.shipping_sn);
                ship_ll.setVisibility(View.VISIBLE);
            }

            ship_state.setText(orderDetailsVo.shipping_state);
            ship_time.setText(orderDetailsVo.shipping_time);
            ship_context.setText(orderDetailsVo.shipping_time);
            ship_name.setText(orderDetailsVo.shipping_true_name);
            ship_phone.setText(orderDetailsVo.shipping_phone);
            ship_address.setText(orderDetailsVo.shipping_address);
            // The first tracking entry's context becomes the summary line, replacing the
            // shipping_time written into ship_context just above. With no entries, the summary row
            // is hidden and gets a dash placeholder.
            if (orderDetailsVo.shipping_info != null && orderDetailsVo.shipping_info.size() > 0) {
                ship_context_ll.setVisibility(View.VISIBLE);
                ship_context.setText(orderDetailsVo.shipping_info.get(0).context);
            }else {
                ship_context_ll.setVisibility(View.GONE);
                ship_context.setText("-----");
            }
        }
    }
    /**
     * Shared by setDataView, which replaces it on every load, by startCodeCountDown and by
     * onDestroy.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Restarts the current timer from its full original duration, because CountDownTimer.start
     * begins again from the start. It does nothing if no timer has been created.
     */
    public void startCodeCountDown() {
        if (countDownTimer != null) {
            // 防止第一次执行时，还未初始化countDownTimer就执行了下面的cancel()方法，so在此处加一个判断if
            countDownTimer.cancel();
            countDownTimer.start();// 开启定时器
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks from updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posts user_id and orderId, plus the createLinkString entries, to fetch the order. Only a
     * code-200 reply reaches setDataView; any other code shows the server message.
     */
    public void yimiOrderDetails() {
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", Constant.geUserInfoVo.user_id);
        mParams.put("order_id", orderId);

        try {
            mParams.putAll(ToolUtil.createLinkString(this, mParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(mParams);

        NetworkRequest.getInstance(this).yimiOrderDetails(body).enqueue(new ProgressRequestCallback<BaseObjectType<OrderDetailsVo>>(OrderDetailsActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderDetailsVo>> call, Response<BaseObjectType<OrderDetailsVo>> response) {

                if (response.body() == null) {
                    return;
                }

                BaseObjectType<OrderDetailsVo> baseObjectType = response.body();
                if (baseObjectType != null) {
                    if (baseObjectType.code == 200) {
                        setDataView(baseObjectType.result);
                    } else {
                        ToastUtils.showToast(OrderDetailsActivity.this.mContext, baseObjectType.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderDetailsVo>> call, Throwable t) {
            }
        });
    }
    /**
     * Sends the caller-built user_id and order_id map, merged with the createLinkString entries.
     * On code 200 it reloads the details so the cancelled state shows; otherwise it shows the
     * server message.
     */
    private void xxjpCancelOrder(HashMap<String, Object> paramsParam) {
        try {
            paramsParam.putAll(ToolUtil.createLinkString(this, paramsParam));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(paramsParam);
        NetworkRequest.getInstance(this).xxjpCancelOrder(body).enqueue(new ProgressRequestCallback<BaseHeader>(OrderDetailsActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    if (baseHeader.code == 200) {
                        yimiOrderDetails();
                    } else {
                        ToastUtils.showToast(OrderDetailsActivity.this.mContext, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
            }
        });
    }
}
