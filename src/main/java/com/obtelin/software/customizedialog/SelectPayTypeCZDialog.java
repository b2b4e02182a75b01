/*
 * Bottom dialog that loads the payment channels for the current user and offers only the WeChat
 * Pay and Alipay rows from the result. onCreateView hides all three rows, shows the price and
 * requests the channel list. setDataView then stores each wxpay or alipay entry and reveals its
 * row. A tap passes the stored PayType to the static listener registered through Builder and
 * closes the dialog. setPriceView must be called before the view is created, because the price is
 * copied into the view only there.
 */
package com.obtelin.software.customizedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.model.payentity.PaymentListVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SelectPayTypeCZDialog extends BaseBottomDialog {

    private LinearLayout payType01, payType02, payType03;
    private TextView balances_tv, wechat_tv, alipay_tv, range_tv,balances_tvhelp;
    /**
     * payType_balance is never assigned in this dialog, so it stays null.
     */
    private PayType payType_balance, payType_alipay, payType_wxpay;
    private String price;//价格
    private int mType = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_pay_type_cz, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        balances_tv = view.findViewById(R.id.balances_tv);
        alipay_tv = view.findViewById(R.id.alipay_tv);
        wechat_tv = view.findViewById(R.id.wechat_tv);
        range_tv = view.findViewById(R.id.range_tv);
        payType03 = (LinearLayout) view.findViewById(R.id.payType03);
        balances_tvhelp = view.findViewById(R.id.balances_tvhelp);
        // Alipay row: forwards the stored Alipay entry, then dismisses whether or not a listener
        // is set.
        payType03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectPicture(payType_alipay);
                }
                dismiss();
            }
        });
        payType02 = (LinearLayout) view.findViewById(R.id.payType02);
        payType02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectPicture(payType_wxpay);
                }
                dismiss();
            }
        });
        payType01 = (LinearLayout) view.findViewById(R.id.payType01);
        // setDataView has no balance branch, so this row stays hidden after onCreateView hides it.
        payType01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectPicture(payType_balance);
                }
                dismiss();
            }
        });
        // All rows start hidden so that only wxpay and alipay entries from the server become
        // visible. If no usable response arrives, none are shown.
        payType01.setVisibility(View.GONE);
        payType02.setVisibility(View.GONE);
        payType03.setVisibility(View.GONE);
        // Uses whatever setPriceView stored before this point. A later call does not update the
        // text.
        range_tv.setText(price);
        yimiPayMentList();
        return view;
    }

    public void setPriceView(String price) {
        this.price = price;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Matches only alipay and wxpay entries and skips a balance entry. For example, a list of
     * balance, alipay and wxpay shows rows 03 and 02 only. When duplicates occur, the last one is
     * stored.
     */
    private void setDataView(PaymentListVo result) {
        if (result != null) {
            if (result.pay_info != null && result.pay_info.size() > 0) {
                for (PayType item : result.pay_info) {
                    if (item.pay_type.equals("alipay")) {
                        payType_alipay = item;
                        payType03.setVisibility(View.VISIBLE);
                        alipay_tv.setText(item.pay_name);
                    }
                    if (item.pay_type.equals("wxpay")) {
                        payType_wxpay = item;
                        wechat_tv.setText(item.pay_name);
                        payType02.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public static class Builder {

        public void setOnSelectPictureListener(OnSelectPictureListener listener) {
            // Writes the shared static field, so calling it replaces the listener of any open
            // instance. It must be called again after a dialog is destroyed.
            SelectPayTypeCZDialog.listener = listener;
        }


        public SelectPayTypeCZDialog build() {
            return getCurrentDialog();
        }

        protected SelectPayTypeCZDialog getCurrentDialog() {
            return new SelectPayTypeCZDialog();
        }
    }

    /**
     * Shared by all instances: the most recent Builder call decides who receives every selection.
     * It is cleared when the dialog is destroyed.
     */
    private static OnSelectPictureListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here drops the caller's listener. Later dialogs reach no listener until Builder
        // sets one again.
        listener = null;
    }

    public interface OnSelectPictureListener {
        void onSelectPicture(PayType payType);
    }

    //支付渠道接口
    public void yimiPayMentList() {

        HashMap<String, Object> params = new HashMap<>();
        // Unlike the other two payment dialogs, this request sends no order_type, only the user id
        // and whatever ToolUtil adds.
        params.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // ToolUtil computes entries from the map built so far, and they are merged into it, so
            // they must come after every other parameter. If that call throws, the request is sent
            // without them.
            params.putAll(ToolUtil.createLinkString(getActivity(), params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(params);
        Call<BaseObjectType<PaymentListVo>> call = NetworkRequest.getInstance(getActivity()).yimiPayMentList(body);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentListVo>>(getActivity(), "加载中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentListVo>> call, Response<BaseObjectType<PaymentListVo>> response) {
                // A missing body returns silently and leaves the rows hidden. Code 200 fills the
                // rows; any other code shows the server message in a toast.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PaymentListVo> result = response.body();
                if (result != null) {
                    if (result.code == 200) {
                        setDataView(result.result);
                    } else {
                        ToastUtils.showToast(SelectPayTypeCZDialog.this.getActivity(), result.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaymentListVo>> call, Throwable t) {
            }
        });

    }
}
