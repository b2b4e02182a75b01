/*
 * Shows the signed-in user's orders in a tabbed, pull-to-refresh list and starts payment for
 * unpaid orders. A tab index comes from the "TYPE" extra or a tab tap, and getState turns it into
 * a server state code that first seeds the adapter and later retunes it. The adapter loads its own
 * pages and calls OnItemClick when a row's pay button is tapped. Payment opens a pay-type dialog,
 * then a password dialog for balance payment only, then calls yimiOrderToPay. That reply either
 * reloads the list or passes the returned payload to PayTools for the alipay or wxpay channel.
 */
package com.obtelin.software.ui.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.customizedialog.SelectPayTypeDialog;
import com.obtelin.software.model.order.OrderProductVo;
import com.obtelin.software.model.payentity.PayBornOrderVo;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.PayTools;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的订单列表
 */
public class OrderListActivity extends TextHeaderActivity implements OnTabSelectListener, OrderListAdapter.OrderOnClickListener {
    private Indicator indicator;
    private PullToRefreshListView listView;
    private OrderListAdapter adapter;
    /**
     * Written only by getState, which also returns it; the adapter keeps its own copy of the
     * filter, so this field is just the last value computed.
     */
    private String state_type = "";
    /**
     * Index of the tab shown first; 0 is the all-orders tab.
     */
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的订单");
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra gives tab 0. An index outside 0..5 still lists every order, because
        // getState falls back to "".
        type = intent.getIntExtra("TYPE", 0);

        String[] mTitles = getResources().getStringArray(R.array.order_tab_array);
        SegmentTabLayout mSlidingTabLayout = findViewById(R.id.segment_tab_layout);
        mSlidingTabLayout.setOnTabSelectListener(this);
        mSlidingTabLayout.setTabData(mTitles);
        mSlidingTabLayout.setCurrentTab(type);

        indicator = findViewById(R.id.tab_indicator);
        indicator.scroll(type);

        listView = findViewById(R.id.base_listview);
        // The adapter constructor already requests the first page and starts its countdown timer,
        // so no explicit load is needed here.
        adapter = new OrderListAdapter(this, getState(type), this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, and both gestures are handed to the adapter, which
        // owns the paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's one-second timer. Without this call it keeps posting countdown ticks
        // after the screen is gone.
        adapter.destoryTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listView is null only before initView has run. After that, each return to this screen,
        // such as coming back from order details or a payment screen, reloads the list so state
        // changes show.
        if (listView != null) {
            adapter.refreshDown(listView);
        }
    }

    /**
     * Maps a tab index to the server's order state code. For example, tab 2 gives "1" (paid,
     * awaiting shipment). Tab 0 and any unknown index give "", which makes the adapter send no
     * state filter at all.
     */
    public String getState(int position) {
        switch (position) {
            case 0://全部
                state_type = "";
                break;
            case 1://待付款
                state_type = "0";
                break;
            case 2://待发货
                state_type = "1";
                break;
            case 3://待收货
                state_type = "2";
                break;
            case 4://已完成
                state_type = "3";
                break;
            case 5://已取消
                state_type = "4";
                break;
            default:
                state_type = "";
                break;
        }
        return state_type;
    }

    @Override
    public void onTabSelect(int position) {
        indicator.scroll(position);
        // setState_type itself reloads the list from scratch, so the tab switch needs no separate
        // refresh.
        adapter.setState_type(getState(position));
    }

    /**
     * Reselecting the current tab leaves the list unchanged.
     */
    @Override
    public void onTabReselect(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnItemClick(OrderProductVo orderProductVo, int position) {
        // position is an action code, not a list row; the adapter passes 0 only from a row's pay
        // button.
        if (position == 0) {//支付
            showSelectPayTypeDialog(orderProductVo.id, orderProductVo.amount + "", listView);

        }
    }

    /**
     * 付款交易   显示paytype付款方式窗口
     */
    public void showSelectPayTypeDialog(String order_id, String amount, View view) {
        SelectPayTypeDialog.Builder builder = new SelectPayTypeDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPayTypeDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(final PayType type) {
                // Only balance payment needs the pay password. Every other type is sent to the
                // server straight away with no password.
                if (type.pay_type.equals("balance")) {//余额支付
                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(OrderListActivity.this, amount, view);
                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                        @Override
                        public void validateSuccess(boolean isSuc, String password) {
                            // The password is sent MD5-hashed and never in plain form.
                            yimiOrderToPay(type.pay_type, order_id, MD5.encode(password));
                        }
                    }, "shop");
                    dialog.show();

                } else {//微信、支付宝
                    yimiOrderToPay(type.pay_type, order_id, null);
                }

            }
        });

        SelectPayTypeDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "select_picture_dialog");
        dialog.setPriceView(amount);
    }

    /**
     * 订单支付
     */
    public void yimiOrderToPay(final String pay_type, String orderId, String payPassword) {
        Map<String, Object> apiParams = new HashMap<>();
        apiParams.put("user_id", Constant.geUserInfoVo.user_id);
        apiParams.put("order_id", orderId);
        apiParams.put("pay_type", pay_type);//支付类型   balance : 余额，alipay : 支付宝 ，wxpay : 微信，
        // pay_pwd is added only when a password was given, which happens only on the balance path.
        if (!TextUtils.isEmpty(payPassword)) {
            apiParams.put("pay_pwd", payPassword);//paypwd 要加密
        }
        try {
            // The signature parameters are computed over the map as it stands, then merged into
            // it, so any parameter added after this point is outside the signature. If signing
            // throws, the failure is only logged and the request is sent without them.
            Map<String, Object> signPrams = ToolUtil.createLinkString(this, apiParams);
            apiParams.putAll(signPrams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(apiParams);
        Call<BaseObjectType<PayBornOrderVo>> call = NetworkRequest.getInstance(this).yimiOrderToPay(requestBody);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {
                // An empty body ends the callback silently, with no toast and no refresh.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PayBornOrderVo> body = response.body();
                if (body != null) {
                    if (body.code == 200) {
                        // A balance payment is settled by the server, so a toast and a reload are
                        // enough. For alipay and wxpay, body.result carries the data the client
                        // SDK needs.
                        if (pay_type.equals("balance")) {//余额
                            ToastUtils.showToast(OrderListActivity.this.mContext, body.message);
                            adapter.refreshDown(listView);//刷新数据
                        } else if (pay_type.equals("alipay")) {//支付宝
                            // payAlipay expects "0" for alipay and "1" for wxpay. Any other
                            // pay_type is ignored even on success.
                            payAlipay("0", body.result);
                        } else if (pay_type.equals("wxpay")) {//微信
                            payAlipay("1", body.result);
                        }
                    } else {
                        // A non-200 code shows the server's message and leaves the list as it is.
                        ToastUtils.showToast(OrderListActivity.this, body.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
            }
        });
    }

    /**
     * 付款交易   pay_type 微信、支付宝
     */
    public void payAlipay(String pay_type, PayBornOrderVo payBornOrderVo) {
        // Picks the payload field that matches the code, alipay for "0" and wxpay for "1"; any
        // other code does nothing. Both channels pass the same "yimi_PRODUCT" tag.
        if (pay_type.equals("0")) {//支付宝
            PayTools payTools = new PayTools(this);
            payTools.doAlipay(payBornOrderVo.alipay, "yimi_PRODUCT");
        } else if (pay_type.equals("1")) {//微信
            PayTools payTools = new PayTools(this);
            payTools.doWXPay(payBornOrderVo.wxpay, "yimi_PRODUCT");
        }
    }
}
