/*
 * Shows the current user's profile read-only and opens the edit screen from the header's right
 * button. The profile is fetched by Constant.tokenId on every onResume, so it reloads after
 * returning from editing. setContextData stores the result in jmUserInfoVo and fills the views.
 * The edit button does nothing until a fetch has stored a profile, and it passes that object as
 * the "OBJECT_EXTRA" extra read by AccountEditActivity.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.jmmodel.JmUserInfoVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AccountInfoActivity extends TextHeaderActivity {
    private SelectableRoundedImageView avatar_iv;
    private TextView phone_tv;
    private TextView nick_name_tv;
    private TextView invite_code_tv;
    private TextView create_time_tv;
    /**
     * Last fetched profile; null until the first successful response, and set back to null if a
     * 200 response carries no object.
     */
    private JmUserInfoVo jmUserInfoVo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_info_layout);
    }


    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.BOTH, "个人信息", "修改");

    }


    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // Skips the launch while no profile has arrived yet.
        if(jmUserInfoVo!=null){
            Intent detailIntent = new Intent(this, AccountEditActivity.class);
            detailIntent.putExtra("OBJECT_EXTRA", jmUserInfoVo);//传入对象
            startActivity(detailIntent);
        }
    }

    @Override
    public void initView() {
        avatar_iv = findViewById(R.id.avatar_iv);
        phone_tv = findViewById(R.id.phone_tv);
        nick_name_tv = findViewById(R.id.nick_name_tv);
        invite_code_tv = findViewById(R.id.invite_code_tv);
        create_time_tv = findViewById(R.id.create_time_tv);

    }

    /**
     * Fetching here rather than in initView reloads the data each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jmUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The object is stored even when null, which also blocks the edit button; the views change
     * only for a non-null profile.
     */
    private void setContextData(JmUserInfoVo jmUserInfoVo) {
        this.jmUserInfoVo=jmUserInfoVo;
        if (jmUserInfoVo != null) {
            nick_name_tv.setText(jmUserInfoVo.getNickName());
            phone_tv.setText(jmUserInfoVo.getPhone());
            invite_code_tv.setText(jmUserInfoVo.getInviteCode());
            create_time_tv.setText(jmUserInfoVo.getCreateTime());

            if (TextUtils.isEmpty(jmUserInfoVo.getAvatar())) {
                GlideUtils.loadImage(this, R.mipmap.hm_head_icon, avatar_iv);
            } else {
                GlideUtils.loadImage(this, jmUserInfoVo.getAvatar(), avatar_iv);
            }
        }
    }


    public void jmUserInfo() {
        NetworkRequest.getInstance(this).jmUserInfo(Constant.tokenId).enqueue(new ProgressRequestCallback<BaseObjectType<JmUserInfoVo>>(this, getString(R.string.uchat_net_load)) {


            @Override
            public void onResponseCallback(Call<BaseObjectType<JmUserInfoVo>> call, Response<BaseObjectType<JmUserInfoVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<JmUserInfoVo> jmUserInfoVoBaseObjectType = response.body();
                // A non-200 code shows the server message and leaves the previous data in place; a
                // missing body is ignored.
                if (jmUserInfoVoBaseObjectType.code == 200) {
                    setContextData(jmUserInfoVoBaseObjectType.getObject());
                } else {
                    ToastUtils.showToast(jmUserInfoVoBaseObjectType.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<JmUserInfoVo>> call, Throwable throwable) {

            }
        });
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }


}
