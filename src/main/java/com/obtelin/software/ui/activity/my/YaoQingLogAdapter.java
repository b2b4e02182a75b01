/*
 * Loads invitation records page by page and binds each one to a yaoqing_log_item row. request
 * sends user_id, the current cats and the page number. On code 200 it passes the returned list to
 * notifiData with that page. refreshDown, inherited from BaseListViewAdapter, is called both on
 * construction and when updateView changes the category. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.mine.YaoQingLogVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

//邀请记录 adapter
public class YaoQingLogAdapter extends BaseListViewAdapter<YaoQingLogVo> {

    /**
     * Category filter sent with every page request; the activity passes "0" or "1".
     */
    private String cats = "0";
    public YaoQingLogAdapter(Activity context,String cats) {
        super(context, false);
        this.cats = cats;
        // Loading starts as soon as the adapter is built, with no list view passed.
        refreshDown(null);
    }

    public void updateView(String cats) {
        this.cats = cats;
        // Sets the new filter first, so the reload requests that category.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", Constant.geUserInfoVo.user_id);
        data.put("cats", this.cats);

        // The same page value is handed to notifiData together with the result.
        data.put("page", page);
        try {
            // Fields derived from the map are merged into it. If that throws, the request is still
            // sent without them.
            data.putAll(ToolUtil.createLinkString(mContext,data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(data);
        NetworkRequest.getInstance(mContext).yimiInvateList(requestBody).enqueue(new ProgressRequestCallback<BaseSequenceType<YaoQingLogVo>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<YaoQingLogVo>> call, Response<BaseSequenceType<YaoQingLogVo>> response) {
                // A null body or a transport failure leaves the current data as it is.
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<YaoQingLogVo> baseSequenceType = response.body();
                if (baseSequenceType != null) {
                    if (baseSequenceType.code == 200) {
                        notifiData(baseSequenceType.getList(), false, page);
                    } else {
                        ToastUtils.showToast(mContext, baseSequenceType.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<YaoQingLogVo>> call, Throwable t) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated, and its holder stored in the tag, only when there is no view
            // to reuse.
            convertView = layoutInflater.inflate(R.layout.yaoqing_log_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }
    private class ViewHolder {
        private Activity context;
        private View convertView;

        private SelectableRoundedImageView headimg;
        private TextView name_tv;
        private TextView level_name;
        private TextView add_time;
        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;

            headimg = (SelectableRoundedImageView) convertView.findViewById(R.id.headimg);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            level_name = (TextView) convertView.findViewById(R.id.level_name);
            add_time = (TextView) convertView.findViewById(R.id.add_time);
        }

        public void init(YaoQingLogVo data) {
            // The level text is cleared explicitly so a recycled row does not keep a previous
            // record's level name.
            if(!TextUtils.isEmpty(data.level_name)){
                level_name.setText(data.level_name);
            }else{
                level_name.setText("");
            }
            // An empty avatar url shows default_avatar instead.
            if(TextUtils.isEmpty(data.headimgurl)){
                GlideUtils.loadImage(mContext,R.mipmap.default_avatar,headimg);
            }else{
                GlideUtils.loadImage(mContext,data.headimgurl,headimg);
            }

            name_tv.setText(data.nick_name);
            add_time.setText(data.add_time);
        }
    }
}
