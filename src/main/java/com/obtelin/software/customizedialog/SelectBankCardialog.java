/*
 * Shows a bottom sheet listing the user's bank cards. onCreateView inflates the layout and calls
 * yimiBankList, which signs a request with the current user id, sends it, and on code 200 fills
 * the container through setDataView. Tapping a row passes that card to the static listener set
 * through Builder and closes the sheet, and onDestroy clears the listener.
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
import com.obtelin.software.model.bank.YiMiBankVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SelectBankCardialog extends BaseBottomDialog {

    private int mType;
    /**
     * Static, so the listener last set through Builder applies to every instance. It is cleared
     * when the dialog is destroyed.
     */
    private static OnSelectPictureListener listener;
    private LinearLayout bankCardContext;
    private String price;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_bank_card, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bankCardContext = view.findViewById(R.id.bankCardContext);
        // The request is sent each time the view is created, so a recreated view fetches the list
        // again.
        yimiBankList();
        return view;
    }

    public void setPriceView(String price) {
        this.price = price;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public SelectBankCardialog() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Since the field is shared, destroying any instance also drops the listener for another
        // instance still showing.
        listener = null;
    }

    private void setDataView(List<YiMiBankVo> list) {
        // Existing rows are removed first, so a second response replaces the list rather than
        // adding to it.
        bankCardContext.removeAllViews();
        // A null or empty list leaves the container empty.
        if (list != null && list.size() > 0) {
            for (final YiMiBankVo yiMiBankVo : list) {
                // Inflated with attachToRoot false so the container's layout params apply; the row
                // is added explicitly below.
                View bankView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_item, bankCardContext, false);
                TextView name_tv = bankView.findViewById(R.id.name_tv);
                TextView card_no_tv2 = bankView.findViewById(R.id.card_no_tv2);
                TextView card_no_tv = bankView.findViewById(R.id.card_no_tv);
                card_no_tv.setVisibility(View.GONE);
                card_no_tv2.setVisibility(View.VISIBLE);

                name_tv.setText(yiMiBankVo.bank_name);

                // The card number is shown as returned after six asterisks, e.g. "1234" becomes
                // "******1234".
                card_no_tv2.setText("******" + yiMiBankVo.card_number);

                bankView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so if it is cleared or never set, the
                        // tap just closes the sheet.
                        if (listener != null) {
                            listener.onSelectPicture(yiMiBankVo);
                        }
                        dismiss();
                    }
                });
                bankCardContext.addView(bankView);
            }
        }


    }

    public interface OnSelectPictureListener {
        void onSelectPicture(YiMiBankVo yiMiBankVo);
    }


    public static class Builder {

        public void setOnSelectPictureListener(OnSelectPictureListener l) {
            // Writes the outer class's static field, so it affects dialogs built before or after
            // this call.
            listener = l;
        }

        public SelectBankCardialog build() {
            // Each build returns a new dialog; type and price must then be set on that instance.
            return getCurrentDialog();
        }

        protected SelectBankCardialog getCurrentDialog() {
            return new SelectBankCardialog();
        }
    }


    public void yimiBankList() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Needs Constant.geUserInfoVo to be loaded, since its user_id is read here before any
        // request.
        hashMap.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // The signing entries are merged into the same map, overwriting equal keys; if signing
            // throws, the request is sent with only user_id.
            hashMap.putAll(ToolUtil.createLinkString(getActivity(), hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(getActivity()).yimiBankList(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<YiMiBankVo>>(getActivity()) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<YiMiBankVo>> call, Response<BaseSequenceType<YiMiBankVo>> response) {
                BaseSequenceType<YiMiBankVo> bankModelBaseSequenceType = response.body();
                // A sheet closed before the answer has no activity left, so nothing is shown.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                if (bankModelBaseSequenceType != null) {
                    // Any other code shows the server's message as a toast and leaves the rows
                    // unchanged.
                    if (bankModelBaseSequenceType.code == 200) {
                        setDataView(bankModelBaseSequenceType.getList());
                    } else {
                        ToastUtils.showToast(getActivity(), bankModelBaseSequenceType.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<YiMiBankVo>> call, Throwable t) {

            }
        });
    }

}
