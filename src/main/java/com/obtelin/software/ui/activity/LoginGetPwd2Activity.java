/*
 * Resets a password by SMS. The send link first checks the phone field and shows the captcha
 * dialog, whose confirmation sends the SMS request. Only a 200 reply starts a 60-second countdown
 * that blocks further sends. The submit button posts the phone, SMS code and new password as JSON
 * and closes the screen on success. isSend is the gate shared by the click handler and the timer
 * callbacks, and onDestroy stops the timer and clears the static instance field.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.UchatCommDialog;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Password reset by SMS code. Sending a code goes through UchatCommDialog first, and its captcha
 * key and typed captcha code are passed on to the SMS request.
 */
public class LoginGetPwd2Activity extends BaseActivity implements View.OnClickListener, UchatCommDialog.OnDialogClickListener {
    /**
     * Points to the most recently created instance; assigned in onCreate, cleared in onDestroy.
     */
    public static LoginGetPwd2Activity loginGetPwd2Activity;

    private boolean isBiYan = true;
    private ClearWriteEditText cet_login_phone, cet_login_code, cet_login_pwd;
    /**
     * False while the countdown runs; the send link ignores clicks until onFinish sets it back to
     * true.
     */
    private boolean isSend = true;
    private TextView send_code_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login2);
        loginGetPwd2Activity = this;
        initView();

    }

    private void initView() {
        cet_login_phone = findViewById(R.id.cet_login_phone);
        cet_login_code = findViewById(R.id.cet_login_code);
        cet_login_pwd = findViewById(R.id.cet_login_pwd);
        send_code_view = findViewById(R.id.send_code_view);
        findViewById(R.id.btn_login_commit).setOnClickListener(this);
        findViewById(R.id.backIview).setOnClickListener(this);
        findViewById(R.id.xieyi_tv01).setOnClickListener(this);
        findViewById(R.id.xieyi_tv02).setOnClickListener(this);
        send_code_view.setOnClickListener(this);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    /*
     *
     * *********************************保存**********************
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIview:
                finish();
                break;
            case R.id.btn_login_commit:
                String phone = cet_login_phone.getText().toString();
                String code = cet_login_code.getText().toString();
                String pwd = cet_login_pwd.getText().toString();

                // All three fields are required together and share one message; none of them are
                // trimmed here.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("请填写完整");
                    return;
                }
                // The keys phone, smsCode and pwd are the field names the reset request sends.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("phone", phone);
                hashMap.put("smsCode", code);
                hashMap.put("pwd", pwd);
                jmLoginUpdatePwd(hashMap);
                break;

            case R.id.send_code_view:
                // Blocks a second SMS while the countdown from an accepted request is still
                // running.
                if (!isSend) {
                    return;
                }
                // Only emptiness is checked here. The phone is read again when the dialog is
                // confirmed, so any edit made while the dialog is open is what gets sent.
                String p = cet_login_phone.getText().toString();
                if (TextUtils.isEmpty(p)) {
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                // No request goes out here; sending happens only if the dialog reports OK through
                // onDialogClick.
                UchatCommDialog dialog = new UchatCommDialog(this, this);  //短信验证
                dialog.show();
                break;
            case R.id.xieyi_tv01:
                // Each agreement link opens a fixed page in WebViewActivity with an empty title.
                toWeb("", "http://203.0.113.10:82/index.php?control=article_show&action=index&article_id=2");
                break;
            case R.id.xieyi_tv02:
                toWeb("", "http://203.0.113.10:82/index.php?control=article_show&action=index&article_id=1");
                break;
        }
    }

    /**
     * title and url are passed to WebViewActivity as the extras "title" and "url".
     */
    private void toWeb(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 验证码时间显示
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        // Runs once per second over 60 seconds. millisUntilFinished / 1000 is long division and
        // truncates before Math.round sees it, so 42 700 ms gives 42 and the label shows "42s".
        @Override
        public void onTick(long millisUntilFinished) {
            int secondsTimer = Math.round(millisUntilFinished / 1000);
            // Setting the gate on every tick keeps sends blocked for the whole countdown.
            isSend = false;
            send_code_view.setText(secondsTimer + "s");
        }

        // When the 60 seconds end, the link is enabled again and its label is restored.
        @Override
        public void onFinish() {
            isSend = true;
            send_code_view.setText("获取验证码");
        }
    };

    /**
     * 开始验证码倒计时
     */
    public void startCodeCountDown() {
        // Cancelling first makes every call restart the countdown from a full 60 seconds rather
        // than run on top of one already going.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 短信验证的输入
     */
    @Override
    public void onDialogClick(boolean isOK, String captchaKey, String captchaCode) {
        // Runs when the dialog is confirmed.
        if (isOK) sendSmsCode(captchaCode, captchaKey, cet_login_phone.getText().toString().trim());
    }


    /*
     *
     * ********************************* 生命周期 **********************
     */
    @Override
    public void clearAllFragmentExistBeforeCreate() {

    }

    @Override
    public boolean isObserveLogout() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, so its callbacks no longer update send_code_view or isSend after the
        // screen is gone.
        countDownTimer.cancel();
        // Clears the static reference so it no longer points at a destroyed activity.
        loginGetPwd2Activity = null;
    }

    /*
     *
     * ********************************* 业务逻辑 **********************
     */

    /**
     * 获取短信验证码
     */
    public void sendSmsCode(String captchaCode, String captchaKey, String phone) {
        // onDialogClick calls this with the captcha code first and the key second, matching this
        // method's parameter order, and passes the phone trimmed. The three values go to
        // jmSendCode as separate arguments rather than as a JSON body.
        NetworkRequest.getInstance(this).jmSendCode(captchaCode, captchaKey, phone).enqueue(new ProgressRequestCallback<BaseHeader>(LoginGetPwd2Activity.this, getString(R.string.uchat_net_load)) {

            // This override does not react to a failed request, and the countdown is not started,
            // so sending stays enabled.
            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // An empty body stops silently; no countdown starts, so the user can request
                // again.
                if (response.body() == null) {
                    return;
                }
                BaseHeader body = response.body();
                if (body != null) {
                    // Only a 200 reply starts the countdown; any other code shows the server's
                    // message and leaves sending enabled.
                    if (body.code == 200) {
                        startCodeCountDown();
                    } else {
                        ToastUtils.showToast(body.message);
                    }
                }
            }
        });
    }

    /**
     * Closing this screen returns to whichever screen started it.
     */
    private void toLogin() {
        finish();
    }

    /**
     * 忘记 更新密码
     */
    public void jmLoginUpdatePwd(HashMap<String, Object> hashMap) {
        // Uses the same JSON-body pattern as login, sending the map built in onClick unchanged.
        RequestBody body = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).jmLoginUpdatePwd(body).enqueue(new ProgressRequestCallback<BaseHeader>(LoginGetPwd2Activity.this, getString(R.string.uchat_net_load)) {

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader body = response.body();

                // On 200 the user is told the change worked and the screen closes; otherwise the
                // server's message is shown and the form stays open.
                if (body.code == 200) {
                    ToastUtils.showToast("修改成功");
                    toLogin();
                } else {
                    ToastUtils.showToast(body.message);
                }
            }
        });
    }
}
