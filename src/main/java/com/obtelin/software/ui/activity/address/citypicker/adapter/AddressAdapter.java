/*
 * Shows the signed-in user's shipping addresses in a list and handles taps on each row. The base
 * class's refreshDown leads to request, which posts user_id plus the fields from
 * ToolUtil.createLinkString as JSON and passes the list from a code-200 reply to notifiData.
 * Tapping a row either opens AddressEditActivity or, when a non-empty Paths was given, returns the
 * tapped address as the activity result and finishes. Setting a default address and deleting one
 * both ask for confirmation in a CancelDialog. Both then go through yimiAddressDefault, differing
 * only in the state value, and a code-200 reply reloads the list.
 */
package com.obtelin.software.ui.activity.address.citypicker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.CancelDialog;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.AddressEditActivity;
import com.obtelin.software.ui.activity.address.citypicker.model.addre;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AddressAdapter extends BaseListViewAdapter<addre> {

    /**
     * Decides what a row tap does: null or empty means edit mode, and any other value makes the
     * host activity a picker that hands the chosen address back.
     */
    private String Paths;

    public AddressAdapter(Activity context,String paths) {
        super(context);
        this.Paths = paths;
        // The base constructor has already called refreshDown(null), so building this adapter
        // starts two list requests. Each reply arrives with currentPage 0 and replaces the
        // entries.
        refreshDown(null);
    }

    @Override
    public void request(int currentPage) {
        // The page number is not sent, so every call asks the server for the same address list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // Whatever createLinkString returns is merged into the same map. If it throws, the
            // trace is printed and the request still goes out with user_id alone.
            map.putAll(ToolUtil.createLinkString(mContext, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest
                .getInstance(mContext)
                .yimiAddressList(
                        requestBody)
                .enqueue(
                        new ProgressRequestCallback<BaseSequenceType<addre>>(
                                mContext) {

                            @Override
                            public void onResponseCallback(
                                    Call<BaseSequenceType<addre>> call,
                                    Response<BaseSequenceType<addre>> response) {
                                if (response.body() == null) {
                                    return;
                                }
                                BaseSequenceType<addre> responseBody = response
                                        .body();
                                if (responseBody != null) {
                                    if (responseBody.code == 200) {
                                        // maxPage is 0 here, so a list is kept only while
                                        // currentPage is 0. For example, after refreshUp asks for
                                        // page 1, notifiData drops that reply and the earlier
                                        // entries stay.
                                        notifiData(responseBody.getList(),
                                                false, 0);
                                    } else {
                                        // For any other code only the server's message is shown,
                                        // and the list keeps what it had.
                                        ToastUtils.showToast(mContext,
                                                responseBody.message);
                                    }
                                }
                            }

                            @Override
                            public void onFailureCallback(
                                    Call<BaseSequenceType<addre>> call,
                                    Throwable throwable) {
                            }
                        });
    }

    // 修改
    public void editAddress(Map<String, Object> map) {

    }

    // 删除地址
    public void meDelAddress(String address_id) {

    }

    /**
     * Row views are recycled. A newly inflated address_item gets a ViewHolder stored in its tag, a
     * reused view takes its holder back from the tag, and init then rebinds text and listeners for
     * this position.
     */
    @Override
    public View getView(int pos, View vs) {
        ViewHolder holder = null;
        if (vs == null) {
            vs = layoutInflater.inflate(R.layout.address_item, null);
            holder = new ViewHolder(mContext, vs);
            vs.setTag(holder);
        } else {
            holder = (ViewHolder) vs.getTag();
        }
        holder.init(getItem(pos));
        return vs;
    }

    /**
     * Keeps the row's TextViews so findViewById runs once per inflated view, not on every bind.
     */
    private class ViewHolder {
        private Activity context;
        private View convertView;
        private TextView name_tv, phone_tv, address_tv, is_default,
                del_address_tv;


        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            is_default = (TextView) convertView.findViewById(R.id.is_default);
            del_address_tv = (TextView) convertView.findViewById(R.id.del_address_tv);

        }

        /**
         * Listeners are set again on every bind because a holder outlives any one item. Each
         * closure captures as, so a recycled row acts on the address it shows now.
         */
        public void init(final addre as) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(Paths)) {
                        Intent i = new Intent(context, AddressEditActivity.class);
                        // The edit screen gets EDIT mode as the enum's ordinal int and the address
                        // itself, and it is started under request code 100.
                        i.putExtra("TYPE", Constant.AddressType.EDIT.ordinal());
                        i.putExtra("OBJECT_EXTRA", as);
                        context.startActivityForResult(i, 100);
                    }else{
                        // Picker mode: the address goes back as OBJECT_EXTRA with RESULT_OK, and
                        // the hosting activity closes.
                        Intent intent = new Intent();
                        intent.putExtra("OBJECT_EXTRA",as);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }
                }
            });
            name_tv.setText(as.true_name);
            phone_tv.setText(as.phone);
            // addr_info and address are joined with no separator between them.
            address_tv.setText(as.addr_info + as.address);
            // "1" marks the default address, which gets the selected check icon and the theme
            // colour; any other value gets the unselected icon and black text.
            if (as.is_default.equals("1")) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.shopping_check_select);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not be drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                is_default.setCompoundDrawables(drawable, null, null, null);
                is_default.setTextColor(context.getResources().getColor(R.color.colorTheme2));
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.shopping_check_pass);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                is_default.setCompoundDrawables(drawable, null, null, null);
                is_default.setTextColor(context.getResources().getColor(R.color.color_black));
            }
            is_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the marker of the address that is already the default does nothing;
                    // only other addresses open the set-default dialog.
                    if (!as.is_default.equals("1")) {
                        setdefault(as);
                    }
                }
            });

            del_address_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is keyed by the address id and waits for the user to confirm in the
                    // dialog.
                    cancelDialog(as.id);
                }
            });
        }
    }


    // 删除地址
    private void cancelDialog(final String address_id) {
        // Confirming sends state "1" with the address id to the same endpoint that sets the
        // default. Clicks on other views of the dialog start nothing here.
        CancelDialog cancelDialog = new CancelDialog("确定要删除地址？", mContext);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", Constant.geUserInfoVo.user_id);
                        map.put("state", "1");
                        map.put("address_id", address_id);
                        yimiAddressDefault(map);
                        break;
                    default:
                        break;
                }
            }
        });
        cancelDialog.show();
        // Touching outside the dialog doesn't close it.
        cancelDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Same dialog flow as cancelDialog, but confirming sends state "0" for this address.
     */
    private void setdefault(final addre as) {
        CancelDialog cancelDialog = new CancelDialog("将该地址设置默认地址？", mContext);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", Constant.geUserInfoVo.user_id);
                        map.put("state", "0");
                        map.put("address_id", as.id);
                        yimiAddressDefault(map);
                        break;
                    default:
                        break;
                }
            }
        });
        cancelDialog.show();
        cancelDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Signs the map the same way request does and posts it as JSON. Only code 200 triggers a
     * reload.
     */
    private void yimiAddressDefault(HashMap<String, Object> map) {
        try {
            map.putAll(ToolUtil.createLinkString(mContext, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest
                .getInstance(mContext)
                .yimiAddressDefault(
                        requestBody)
                .enqueue(
                        new ProgressRequestCallback<BaseHeader>(
                                mContext) {

                            @Override
                            public void onResponseCallback(
                                    Call<BaseHeader> call,
                                    Response<BaseHeader> response) {
                                if (response.body() == null) {
                                    return;
                                }
                                BaseHeader responseBody = response
                                        .body();
                                if (responseBody != null) {
                                    if (responseBody.code == 200) {
                                        ToastUtils.showToast(mContext,
                                                responseBody.message);
                                        // refreshDown(null) goes back to page 0, so the reply
                                        // replaces every entry and shows the new default or the
                                        // shorter list.
                                        refreshDown(null);
                                    } else {
                                        ToastUtils.showToast(mContext,
                                                responseBody.message);
                                    }
                                }
                            }

                            @Override
                            public void onFailureCallback(
                                    Call<BaseHeader> call,
                                    Throwable throwable) {
                            }
                        });
    }
}
