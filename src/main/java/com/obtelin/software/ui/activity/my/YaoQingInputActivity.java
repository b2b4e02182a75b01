/*
 * Lets a user enter an inviter's code, either typed or read from a scan, and submit it for the
 * logged-in user. item_tv_01 checks camera permission and starts CaptureActivity with request code
 * 200. onActivityResult then copies the text after "code=" into the input field. item_tv_02 sends
 * user_id and invite_id. On code 200 the cached user is marked as invited and saved, and the app
 * moves to MainActivity, closing this screen.
 */
package com.obtelin.software.ui.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.scan.CaptureActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.SharedPreferenceUtil;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class YaoQingInputActivity extends TextHeaderActivity {
    private ClearWriteEditText item_et_02;
    private TextView item_tv_02;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_yaoqing_input_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"");
    }

    @Override
    public void initView() {
        item_et_02 = (ClearWriteEditText)findViewById(R.id.item_et_02);
        item_tv_02 = (TextView)findViewById(R.id.item_tv_02);
        item_tv_02.setOnClickListener(this);
        findViewById(R.id.item_tv_01).setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.item_tv_01:
                // Without camera permission, a permission request is raised and this click does
                // nothing more.
                if (!checkHasCameraPermission()) {
                    return;
                }
                // Request code 200 is the value onActivityResult matches.
                startActivityForResult(new Intent(this, CaptureActivity.class), 200);
                break;
            case R.id.item_tv_02:
                String invite_id = item_et_02.getText().toString();
                // Only an empty field is rejected; input made only of spaces is sent as typed.
                if(TextUtils.isEmpty(invite_id)){
                    ToastUtils.showToast(YaoQingInputActivity.this, "请填写邀请信息");
                    return;
                }
                HashMap<String, Object> paramDatas = new HashMap<>();
                paramDatas.put("user_id", Constant.geUserInfoVo.user_id);
                paramDatas.put("invite_id", invite_id);
                yimiUserInviteId(paramDatas);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                try {
                    // scanned content carries the invite code after "code="
                    String contents = data.getStringExtra("STRING_EXTRA");
                    if(contents==null||contents.equals("") || !contents.contains("code=")){
                        return;
                    }
                    // Everything after the first "code=" is taken. For example, "a=1&code=XY7"
                    // gives "XY7", while "code=XY7&b=2" gives "XY7&b=2".
                    int index = contents.indexOf("code=");
                    String code = contents.substring(index+5,contents.length());
                    item_et_02.setText(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkHasCameraPermission() {
        // Runtime checks apply only from API 23. Below that, true is returned without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Only CAMERA is checked, but storage read and write are requested along with it
                // under request code 100.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    public void yimiUserInviteId(HashMap<String, Object> data) {
        try {
            // Fields derived from the map are merged into it. On an exception, the request is sent
            // without them.
            data.putAll(ToolUtil.createLinkString(mContext,data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(data);
        NetworkRequest.getInstance(this).yimiUserInviteId(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }

                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    if (baseHeader.code == 200) {
                        // Marks the shared user object as invited and persists it under "jm_user",
                        // so later reads of the saved user see the change.
                        Constant.geUserInfoVo.invite_id = true;
                        SharedPreferenceUtil.saveObject("jm_user",Constant.geUserInfoVo);
                        Intent intent = new Intent(YaoQingInputActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        // Any other code shows the server message and keeps the entered code for
                        // another try.
                        ToastUtils.showToast(YaoQingInputActivity.this, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

}
