/*
 * Grid adapter that lists JmEnpicVo items from jmEnpicGcList, 10 per page, filtered by searchKeys.
 * Each cell shows a title, avatar, nickname, creation date and the item's password. Tapping a cell
 * opens PicPwdDialog; if the entered text equals the item's password, PicGcDetailsActivity starts
 * with the item as OBJECT_EXTRA. Fetched pages go to the base notifiData, which appends them and
 * handles paging.
 */
package com.obtelin.software.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.PicPwdDialog;
import com.obtelin.software.jmmodel.JmEnpicListVo;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.ui.activity.my.PicGcDetailsActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description Gc GridView适配器
 */
public class GcGridViewAdapter extends BaseGridViewAdapter<JmEnpicVo> {
    /**
     * Empty until updateSearchKey is called; it is sent with every page request.
     */
    private String searchKeys = "";

    public GcGridViewAdapter(Activity context) {
        // Passing false skips the load in the base constructor, so searchKeys is initialised
        // before request first runs; the first load is started here instead.
        super(context, false);
        refreshDown(null);
    }

    public void updateSearchKey(String searchKeys) {
        this.searchKeys = searchKeys;
        // A new key restarts at page 1, and notifiData then clears the old items before adding the
        // new ones.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        NetworkRequest.getInstance(mContext).jmEnpicGcList(searchKeys, page, 10).enqueue(new Callback<BaseObjectType<JmEnpicListVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<JmEnpicListVo>> call, Response<BaseObjectType<JmEnpicListVo>> response) {
                // A missing body, a code other than 200 or a failed call never reaches notifiData,
                // so the list is left unchanged and the pull spinner is not stopped.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<JmEnpicListVo> body = response.body();
                if (body != null) {
                    //code是状态码，200表示成功，其他都是错误
                    if (body.code == 200) {
                        // The response's currentPage is passed as total, so a page is appended
                        // only if the requested page does not exceed the one the server reports.
                        // For example, requesting 2 and getting 2 appends, while getting 1 adds
                        // nothing.
                        notifiData(body.getObject().records, false, body.getObject().currentPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<JmEnpicListVo>> call, Throwable t) {

            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.main_fragment_gc_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    /**
     * This is a non-static inner class; it keeps its cell view so init can bind the click listener
     * to the whole cell.
     */
    private class ViewHolder {
        private ImageView pic_iv;
        private SelectableRoundedImageView avatar_iv;
        private TextView title_tv;
        private TextView nick_name_tv;
        private TextView pwd_tv;
        private TextView create_time_tv;
        private Activity context;
        private View convertView;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            this.context = context;
            pic_iv = convertView.findViewById(R.id.pic_iv);
            avatar_iv = convertView.findViewById(R.id.avatar_iv);
            title_tv = convertView.findViewById(R.id.title_tv);
            nick_name_tv = convertView.findViewById(R.id.nick_name_tv);
            create_time_tv = convertView.findViewById(R.id.create_time_tv);
            pwd_tv = convertView.findViewById(R.id.pwd_tv);
        }

        public void init(final JmEnpicVo jmEnpicVo) {
            // The listener is rebound on every init, so a recycled cell checks the password of the
            // item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PicPwdDialog(context, new PicPwdDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(String pwd) {
                            // The check is an exact, case-sensitive string match against the
                            // item's stored password.
                            if (pwd.equals(jmEnpicVo.getEnpicPwd())) {
                                Intent intent = new Intent(context, PicGcDetailsActivity.class);
                                intent.putExtra("OBJECT_EXTRA", jmEnpicVo);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.showToast("密码错误");
                            }
                        }
                    }).show();
                }
            });
            // Items without an avatar URL show the bundled default head icon, which also replaces
            // any avatar left in a recycled cell.
            if (TextUtils.isEmpty(jmEnpicVo.getAvatar())) {
                GlideUtils.loadImage(context, R.mipmap.hm_head_icon, avatar_iv);
            } else {
                GlideUtils.loadImage(context, jmEnpicVo.getAvatar(), avatar_iv);
            }

            title_tv.setText(jmEnpicVo.getEnpicTitle());
            // Only the text before the first space of createTime is shown, so a value like "day
            // time" displays just "day".
            create_time_tv.setText(jmEnpicVo.getCreateTime().split(" ")[0]);
            nick_name_tv.setText(jmEnpicVo.getNickName());
            pwd_tv.setText("提取密码：" + jmEnpicVo.getEnpicPwd());
        }
    }

}
