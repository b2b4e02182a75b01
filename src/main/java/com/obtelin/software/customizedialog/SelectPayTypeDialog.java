/*
 * Bottom dialog that fetches the current user's payment channels for order_type 1 and offers the
 * balance, WeChat Pay and Alipay rows the server returns. onCreateView wires and hides the three
 * rows, shows the price and starts the request. setDataView keeps each matching PayType, labels
 * its row and makes the row visible. A tap passes the stored PayType to the static listener
 * registered through Builder, then dismisses the dialog. setPriceView has to run before the view
 * is created.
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
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SelectPayTypeDialog extends BaseBottomDialog {

    private LinearLayout payType01, payType02, payType03;
    private TextView balances_tv, wechat_tv, alipay_tv, range_tv,balances_tvhelp;
    /**
     * Set by setDataView. Each stays null until its pay_type appears in the response, and a later
     * duplicate replaces an earlier one.
     */
    private PayType payType_balance, payType_alipay, payType_wxpay;
    private String price;//价格
    private int mType = 0;

    /**
     * Holds the last successful response so that the balance row can check pay_pwd at tap time.
     */
    private PaymentListVo paymentListVo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_pay_type, null);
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
        payType01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance entry is forwarded only when pay_pwd is true. Otherwise a toast asks
                // the user to set a transaction password in account settings. The dialog closes
                // either way.
                if (paymentListVo.pay_pwd) {
                    if (listener != null) {
                        listener.onSelectPicture(payType_balance);
                    }
                } else {
                    ToastUtils.showToast("请前往账户设置，设置交易密码");
                }

                dismiss();
            }
        });
        // Rows begin hidden so that only returned channels appear. An empty, failed or non-200
        // response leaves all three hidden.
        payType01.setVisibility(View.GONE);
        payType02.setVisibility(View.GONE);
        payType03.setVisibility(View.GONE);
        // Copies the price stored by setPriceView. A later call to setPriceView is not reflected.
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
     * One pass over pay_info compares each pay_type with three literals. For example, alipay and
     * balance entries reveal rows 03 and 01, while row 02 stays hidden. Unknown types are skipped.
     */
    private void setDataView(PaymentListVo result) {
        if (result != null) {
            paymentListVo = result;
            if (result.pay_info != null && result.pay_info.size() > 0) {
                for (PayType item : result.pay_info) {
                    if (item.pay_type.equals("balance")) {
                        payType_balance = item;
                        payType01.setVisibility(View.VISIBLE);
                        // Unlike the deposit-style dialog above, the balance row's label comes
                        // from the server's pay_name.
                        balances_tvhelp.setText(item.pay_name);
                        // Appending an empty string converts the balance to text for setText.
                        balances_tv.setText(result.balance+"");
                    }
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


    /**
     * Static: one listener for all instances, replaced by each Builder call and cleared when the
     * dialog is destroyed.
     */
    private static OnSelectPictureListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here drops the caller's listener. Later dialogs reach no listener until Builder
        // sets one again.
        listener = null;
    }

    public static class Builder {

        public void setOnSelectPictureListener(OnSelectPictureListener listener) {
            // Writes the shared static field, so it also replaces the listener of any dialog
            // already open.
            SelectPayTypeDialog.listener = listener;
        }


        public SelectPayTypeDialog build() {
            return getCurrentDialog();
        }

        protected SelectPayTypeDialog getCurrentDialog() {
            return new SelectPayTypeDialog();
        }
    }

    public interface OnSelectPictureListener {
        void onSelectPicture(PayType payType);
    }


//支付渠道接口
    public void yimiPayMentList() {

        HashMap<String, Object> params = new HashMap<>();
        // The user id is read from the globally held user info, so that info must be filled in
        // first.
        params.put("user_id", Constant.geUserInfoVo.user_id);

       // This dialog requests order_type 1.
       params.put("order_type", "1");
        try {
            // ToolUtil computes entries from the parameters placed so far, and they are merged
            // into the map, so they must be added last. An exception is printed and the request
            // proceeds without them.
            params.putAll(ToolUtil.createLinkString(getActivity(), params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(params);
        Call<BaseObjectType<PaymentListVo>> call = NetworkRequest.getInstance(getActivity()).yimiPayMentList(body);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentListVo>>(getActivity(), "加载中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentListVo>> call, Response<BaseObjectType<PaymentListVo>> response) {
                // A missing body returns silently. Only code 200 fills the rows; any other code
                // shows the server message in a toast.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PaymentListVo> result = response.body();
                if (result != null) {
                    if (result.code == 200) {
                        setDataView(result.result);
                    } else {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(SelectPayTypeDialog.this.getActivity(), result.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaymentListVo>> call, Throwable t) {
            }
        });

    }

}
