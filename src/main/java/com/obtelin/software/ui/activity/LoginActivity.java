/*
 * Phone-and-password login screen. A submit click checks both fields and posts them as JSON; on a
 * 200 reply the returned string is kept as the session token in Constant and in shared
 * preferences, and the screen replaces itself with MainActivity. The other two links open the
 * registration and password-reset screens without closing this one.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.GeUserInfoVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.SharedPreferenceUtil;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ClearWriteEditText cet_login_phone, cet_login_pwd;  //用户名 密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        cet_login_phone = findViewById(R.id.cet_login_phone);
        cet_login_pwd = findViewById(R.id.cet_login_pwd);
        findViewById(R.id.getPwdView).setOnClickListener(this);
        findViewById(R.id.registerView).setOnClickListener(this);
        findViewById(R.id.btn_login_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_commit:
                // Neither value is trimmed; TextUtils.isEmpty rejects only zero-length text, so a
                // field of spaces passes and is sent as typed.
                String phone = cet_login_phone.getText().toString();
                String pwd = cet_login_pwd.getText().toString();
                // The phone is checked before the password, so when both are empty only the phone
                // message shows.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("密码不能为空");
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("phone", phone);
                hashMap.put("pwd", pwd);
                jmLogin(hashMap);
                break;
            case R.id.registerView:
                // Started on top of this screen, which stays in the back stack.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.getPwdView:
                startActivity(new Intent(this, LoginGetPwd2Activity.class));
                break;
        }
    }

    /*
     * 
     * ********************************* 生命周期 **********************
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        // Tells BaseActivity to use its full-screen mode for this screen.
        return true;
    }


    /*
     * 
     * ********************************* 业务逻辑 **********************
     */

    //登录
    public void jmLogin(HashMap<String, Object> hashMap) {
        // The map becomes a JSON request body, so its keys phone and pwd are the field names the
        // login request sends.
        RequestBody body = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).jmLogin(body).enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this, getString(R.string.uchat_net_load)) {

            // Nothing in this override reacts to a network failure, so the form stays as it was.
            @Override
            public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                // An empty body ends the attempt silently, with no toast.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<String> body = response.body();
                // Only code 200 counts as success; any other code shows the server's message and
                // leaves the form unchanged.
                if (body.code == 200) {
                    // The returned object string is used both as tokenId and as the new user's
                    // user_id, and both are saved under "jm_user_info" and "jm_user" before
                    // navigating.
                    Constant.tokenId = body.getObject();
                    SharedPreferenceUtil.saveString("jm_user_info", Constant.tokenId);
                    Constant.geUserInfoVo = new GeUserInfoVo();
                    Constant.geUserInfoVo.user_id = Constant.tokenId;
                    SharedPreferenceUtil.saveObject("jm_user", Constant.geUserInfoVo);

                    toMain();
                } else {
                    ToastUtils.showToast(body.message);
                }
            }
        });
    }

    /**
     * Finishing after starting MainActivity removes the login screen, so Back from the main screen
     * does not return here.
     */
    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }




}
