/*
 * List adapter for the user's bank cards. request posts the user id as JSON to the list endpoint
 * and passes a successful reply to notifiData, while getView binds each YiMiBankVo row through a
 * ViewHolder. Tapping a row returns that card to the host activity only when a non-empty path
 * string was given. Tapping the card number asks for confirmation, then deletes the card and
 * reloads the list on success. mContext must be an Activity, since setResult and finish are called
 * on it.
 */
package com.obtelin.software.ui.activity.bank;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.CancelDialog;
import com.obtelin.software.model.bank.YiMiBankVo;
import com.obtelin.software.network.BaseHeader;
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

/**
 * 我的银行卡适配器
 */

public class BankListAdapter extends BaseListViewAdapter<YiMiBankVo> {
    /**
     * A non-empty value turns row taps into a pick-and-return action; null or empty leaves rows
     * with no action.
     */
    private String Paths;

    public BankListAdapter(Activity context, String paths) {
        super(context);
        this.Paths = paths;
        // Loading starts at construction, so the list fills without the host having to ask.
        refreshDown(null);
    }

    @Override
    public void request(int curCount) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // Merges the map built by ToolUtil.createLinkString back into the params. If that call
            // throws, the trace is printed and the request goes out without those entries.
            mapParams.putAll(ToolUtil.createLinkString(mContext, mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requesBody = RetrofitUtil.createJsonRequest(mapParams);
        NetworkRequest.getInstance(mContext).yimiBankList(requesBody).enqueue(new ProgressRequestCallback<BaseSequenceType<YiMiBankVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<YiMiBankVo>> call, Response<BaseSequenceType<YiMiBankVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<YiMiBankVo> baseSequence = response.body();
                if (baseSequence != null) {
                    if (baseSequence.code == 200) {
                        notifiData(baseSequence.getList(), false, 0);
                    } else {
                        // Any other code leaves the current rows as they are and shows the
                        // server's message.
                        ToastUtils.showToast(mContext, baseSequence.message);
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<YiMiBankVo>> call, Throwable t) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Each row is inflated once and its ViewHolder is kept in the view tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.bank_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YiMiBankVo gv = getItem(position);
        holder.init(gv);
        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private Activity context;
        private ImageView image_type;
        private TextView name_tv;
        private TextView card_no_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            image_type = (ImageView) convertView.findViewById(R.id.image_type);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            card_no_tv = (TextView) convertView.findViewById(R.id.card_no_tv);
        }

        /**
         * Listeners are set again on every bind, so a recycled row acts on the card it now shows
         * rather than an earlier one.
         */
        public void init(final YiMiBankVo gv) {
            name_tv.setText(gv.account_name);
            // card_number is shown exactly as received, after six asterisks; no digits are cut off
            // here.
            card_no_tv.setText("******" + gv.card_number);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(Paths)) {
                        Intent intent = new Intent();
                        intent.putExtra("OBJECT_EXTRA", gv);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }

                }
            });
            // A tap on the card number text opens the delete confirmation; a tap elsewhere on the
            // row goes to the row listener above.
            card_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    cancelDialog(gv.id);

                }
            });
        }
    }

    private void cancelDialog(final String bankId) {
        CancelDialog mCancelDialog = new CancelDialog("确定要删除？", mContext);
        mCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button sends a delete; any other view id falls through and does
                // nothing.
                switch (view.getId()) {
                    case R.id.confirm:
                        HashMap<String, Object> mapParams = new HashMap<String, Object>();
                        mapParams.put("user_id", Constant.geUserInfoVo.user_id);
                        mapParams.put("id", bankId);
                        deleteBankCard(mapParams);
                        break;
                }
            }
        });
        mCancelDialog.show();
        // Touches outside the dialog do not dismiss it.
        mCancelDialog.setCanceledOnTouchOutside(false);
    }

    /*
   * 银行卡删除
   * */
    private void deleteBankCard(HashMap<String, Object> mapParams) {
        try {
            mapParams.putAll(ToolUtil.createLinkString(mContext, mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requesBody = RetrofitUtil.createJsonRequest(mapParams);
        NetworkRequest.getInstance(mContext).yimiBankCardDel(requesBody).enqueue(new ProgressRequestCallback<BaseHeader>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseSequence = response.body();
                if (baseSequence != null) {
                    if (baseSequence.code == 200) {
                        ToastUtils.showToast(mContext, baseSequence.message);
                        // A successful delete reloads the whole list from the server rather than
                        // removing the row locally.
                        refreshDown(null);
                    } else {
                        ToastUtils.showToast(mContext, baseSequence.message);
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {


            }
        });
    }
}
