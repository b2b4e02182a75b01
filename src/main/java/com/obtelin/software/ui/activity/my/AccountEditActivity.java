/*
 * Edits the current user's nickname and avatar. The user object arrives as the "OBJECT_EXTRA"
 * serializable extra, which initView uses to fill the fields. Tapping the avatar opens a picture
 * picker; the picked image is resolved to a file and uploaded, and the returned string is kept in
 * avatar and displayed. The header's right button sends the nickname, the token id and, after a
 * successful upload, the avatar to the update endpoint; the screen closes on code 200.
 */
package com.obtelin.software.ui.activity.my;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.jmmodel.JmUserInfoVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.dialog.SelectPictureBottomDialog;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AccountEditActivity extends TextHeaderActivity {
    private SelectableRoundedImageView avatar_iv;
    private ClearWriteEditText phone_tv;
    private ClearWriteEditText nick_name_tv;
    private ClearWriteEditText invite_code_tv;
    private ClearWriteEditText create_time_tv;
    private JmUserInfoVo jmUserInfoVo;
    /**
     * Server result of the last successful upload; null until then, and it is only added to the
     * update when it is non-empty.
     */
    private String avatar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_edit_layout);
    }

    @Override
    public void initTitleBar() {
        // If the extra is absent this is null, and initView leaves every field and the avatar as
        // laid out.
        jmUserInfoVo = (JmUserInfoVo) getIntent().getSerializableExtra("OBJECT_EXTRA");

        initHeaderStyle(TextHeaderActivity.HeaderStyle.BOTH, "修改个人信息", "保存");

    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // The nickname is always sent, even when it is empty or unchanged; the avatar is added
        // only after an upload has succeeded.
        String nickName = nick_name_tv.getText().toString();


        HashMap<String, Object> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(avatar)) {
            hashMap.put("avatar", avatar);
        }

        // Identifies the user by Constant.tokenId, not by any id in the passed profile.
        hashMap.put("id", Constant.tokenId);
        hashMap.put("nickName", nickName);
        jmInfoUpdate(hashMap);
    }


    @Override
    public void initView() {
        avatar_iv = findViewById(R.id.avatar_iv);
        phone_tv = findViewById(R.id.phone_tv);
        nick_name_tv = findViewById(R.id.nick_name_tv);
        invite_code_tv = findViewById(R.id.invite_code_tv);
        create_time_tv = findViewById(R.id.create_time_tv);

        // Phone, invite code and creation time are put into editable fields, but on save only the
        // nickname is read back.
        if (jmUserInfoVo != null) {
            nick_name_tv.setText(jmUserInfoVo.getNickName());
            phone_tv.setText(jmUserInfoVo.getPhone());
            invite_code_tv.setText(jmUserInfoVo.getInviteCode());
            create_time_tv.setText(jmUserInfoVo.getCreateTime());

            // An empty avatar falls back to the bundled default head icon.
            if (TextUtils.isEmpty(jmUserInfoVo.getAvatar())) {
                GlideUtils.loadImage(this, R.mipmap.hm_head_icon, avatar_iv);
            } else {
                GlideUtils.loadImage(this, jmUserInfoVo.getAvatar(), avatar_iv);
            }
        }

        avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPictureDialog();
            }
        });


    }


    /**
     * Queries the content resolver for the DATA column of the uri and returns the value from the
     * first row. The cursor is closed in finally whenever one was returned. If query returns null,
     * the call throws before any value is read.
     */
    public String getRealPathFromUri(Uri uri) {

        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {

                cursor.close();

            }
        }
    }

    private void showSelectPictureDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPictureBottomDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(Uri uri) {

                // Tries the uri's path as a plain file first and falls back to the media-store
                // lookup only when nothing exists at that path.
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    String path = getRealPathFromUri(uri);
                    file = new File(path);
                }

                uploadImage(file);

            }
        });
        SelectPictureBottomDialog selectPictureBottomDialog = builder.build();
        selectPictureBottomDialog.setType(6002);
        selectPictureBottomDialog.show(getSupportFragmentManager(), "select_picture_dialog");
    }


    public void uploadImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        NetworkRequest.getInstance(this).uploadImage(requestBody, 0).enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this, getString(R.string.uchat_net_load)) {


            @Override
            public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<String> baseObjectType = response.body();
                // On code 200 the returned string is stored in avatar and loaded as a preview; the
                // profile itself only changes when the user saves.
                if (baseObjectType.code == 200) {
                    avatar = baseObjectType.getObject();
                    GlideUtils.loadImage(AccountEditActivity.this, avatar, avatar_iv);
                } else {
                    ToastUtils.showToast(baseObjectType.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable throwable) {

            }
        });
    }


    private void jmInfoUpdate(HashMap<String, Object> hashMap) {
        RequestBody requestBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).jmInfoUpdate(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this) {


            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    // Code 200 toasts success and closes; AccountInfoActivity refetches in
                    // onResume, so the new values show on return.
                    if (baseHeader.code == 200) {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, "修改成功");
                        finish();
                    } else {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable throwable) {

            }
        });
    }

    /**
     * Returns true to turn on the base activity's full-screen mode.
     */
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }


}
