/*
 * Runs the registration screen: it collects a phone number, SMS code, password and optional invite
 * code, and posts them to the server. Tapping the send-code view opens UchatCommDialog, whose OK
 * result reaches sendSmsCode through onDialogClick; a code-200 reply starts a 60-second countdown
 * that blocks resending until it finishes. Tapping the invite icon requests camera and storage
 * permissions, and once both are granted a QR scan starts whose result fills the invite field in
 * onActivityResult. The commit button builds the request map only after the agreement toggle is
 * on, and the screen finishes when registration succeeds.
 */
package com.obtelin.software.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.UchatCommDialog;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ToastUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity itself is the click listener for every bound view and the callback for the captcha
 * dialog, so onClick and onDialogClick are the entry points for all user actions.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, UchatCommDialog.OnDialogClickListener {

    /**
     * Holds the last created instance; set in onCreate, cleared in onDestroy.
     */
    public static RegisterActivity registerActivity;

    private ClearWriteEditText cet_login_phone;
    private ClearWriteEditText cet_login_code;
    private ClearWriteEditText cet_login_pwd;
    private ClearWriteEditText invate_code_ct;
    private ImageView isSelectView;
    private TextView send_code_view;
    private ImageView image_iv_mima;
    /**
     * Agreement toggle state; it starts false, so commit is refused until the user taps
     * isSelectView once.
     */
    private boolean isSelect = false;

    /**
     * Request code for the permission request; onRequestPermissionsResult starts scanning only
     * when it sees this value.
     */
    private int CAMERA_REQ_CODE = 100;
    /**
     * Request code for the scan activity; onActivityResult reads a scan result only under this
     * value.
     */
    private int REQUEST_CODE_SCAN_ONE = 200;
    private int DECODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        // Set before initView, so the static reference is available for the whole life of the
        // screen.
        registerActivity = this;

        initView();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    /**
     * Must run after setContentView, because findViewById looks up views only in the inflated
     * layout.
     */
    private void initView() {
        cet_login_phone = findViewById(R.id.cet_login_phone);
        cet_login_code = findViewById(R.id.cet_login_code);
        cet_login_pwd = findViewById(R.id.cet_login_pwd);
        send_code_view = findViewById(R.id.send_code_view);
        invate_code_ct = findViewById(R.id.invate_code_ct);
        isSelectView = findViewById(R.id.isSelectView);

        findViewById(R.id.btn_login_commit).setOnClickListener(this);
        findViewById(R.id.backIview).setOnClickListener(this);
        findViewById(R.id.xieyi_tv01).setOnClickListener(this);
        findViewById(R.id.xieyi_tv02).setOnClickListener(this);
        findViewById(R.id.xieyi_tv02).setOnClickListener(this);
        findViewById(R.id.invate_code_iv).setOnClickListener(this);
        send_code_view.setOnClickListener(this);
        isSelectView.setOnClickListener(this);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer write to send_code_view after the screen is gone;
        // cancelling a timer that never started does nothing.
        countDownTimer.cancel();
        registerActivity = null;
    }


    @Override
    public void clearAllFragmentExistBeforeCreate() {

    }

    @Override
    public boolean isObserveLogout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIview:
                finish();
                break;
            case R.id.send_code_view:
                // isSend is false while the countdown runs, so taps during those 60 seconds are
                // ignored.
                if (isSend) {
                    // Only an empty field is rejected here; a field holding only spaces passes and
                    // becomes empty after the trim in onDialogClick.
                    if (TextUtils.isEmpty(cet_login_phone.getText().toString())) {
                        ToastUtils.showToast("手机号不能为空");
                        return;
                    }
                    // The dialog reports back through onDialogClick, which passes its captcha key
                    // and code on to sendSmsCode.
                    UchatCommDialog uchatCommDialog = new UchatCommDialog(this, this);
                    uchatCommDialog.show();
                }
                break;
            case R.id.isSelectView:
                // Flips the agreement flag and swaps the icon between yxz and yxz_no so the image
                // always matches isSelect.
                if (isSelect) {
                    isSelect = false;
                    isSelectView.setImageResource(R.mipmap.yxz_no);
                } else {
                    isSelect = true;
                    isSelectView.setImageResource(R.mipmap.yxz);
                }
                break;
            case R.id.xieyi_tv01:
                toWeb("用户注册", Constant.zcxy);
                break;
            case R.id.xieyi_tv02:
                toWeb("隐私政策", Constant.yszc);
                break;
            case R.id.invate_code_iv:
                // Starts the invite QR flow; the answer returns through onRequestPermissionsResult
                // with CAMERA_REQ_CODE.
                requestPermission(CAMERA_REQ_CODE, DECODE);
                break;
            case R.id.btn_login_commit:
                if (isSelect) {
                    String phone = cet_login_phone.getText().toString();
                    String code = cet_login_code.getText().toString();
                    String pwd = cet_login_pwd.getText().toString();
                    String invateCode = invate_code_ct.getText().toString();
                    // Phone, code and password are required; the invite code is optional and is
                    // put under inviteCode only when non-empty, so an empty field leaves that key
                    // out of the request.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                        ToastUtils.showToast("请填写完整");
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("smsCode", code);
                    map.put("pwd", pwd);
                    if (!TextUtils.isEmpty(invateCode)) {
                        map.put("inviteCode", invateCode);
                    }
                    jmLoginRegister(map);
                } else {
                    ToastUtils.showToast("请阅读并同意相关协议");
                }
                break;
        }
    }

    /**
     * Asks for CAMERA and READ_EXTERNAL_STORAGE together, in that order, under the given request
     * code; the parameters shadow the fields of the same name.
     */
    private void requestPermission(int CAMERA_REQ_CODE, int DECODE) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_REQ_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Both results must be granted, camera at index 0 and storage at index 1; one denial, or
        // fewer than two results, returns without scanning or any message.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == CAMERA_REQ_CODE) {
            // Launches Scan Kit limited to QR codes, and the result comes back to onActivityResult
            // under REQUEST_CODE_SCAN_ONE.
            ScanUtil.startScan(RegisterActivity.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing intent is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            // The invite QR holds <app_url>?code=<code>: the text after the first "code=" goes into
            // the invite code field, replacing any text typed there. A scan without "code=" is ignored.
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null && obj.originalValue.contains("code=")) {
                // For "p?code=AB12", indexOf gives 2, and adding 5 skips the five characters of
                // "code=", so substring(7) yields "AB12"; any text after it, such as "&x=1", is
                // kept as part of the code.
                invate_code_ct.setText(obj.originalValue.substring(obj.originalValue.indexOf("code=") + 5));
            }
        }
    }

    /**
     * Opens WebViewActivity, which receives the page title and address as the "title" and "url"
     * extras.
     */
    private void toWeb(String title, String weburl) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", weburl);
        startActivity(intent);
    }

    /**
     * Gates the send-code button; it stays true until the first countdown tick.
     */
    private boolean isSend = true;

    /**
     * Cancelling first makes a repeated call restart the full 60 seconds instead of running over a
     * live countdown.
     */
    public void startCodeCountDown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }


    // 计时工具
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates before the round, so 59500 ms remaining shows as "59s";
            // Math.round only converts the result to int.
            int seconds = Math.round(millisUntilFinished / 1000L);
            // The lock is set on each tick instead of at start, so it takes effect with the first
            // tick.
            isSend = false;
            String strCode = seconds + "s";
            send_code_view.setText(strCode);
        }

        @Override
        public void onFinish() {
            // Re-enables sending and restores the button label once the 60 seconds are up.
            isSend = true;
            send_code_view.setText("获取验证码");
        }
    };

    @Override
    public void onDialogClick(boolean isOk, String captchaKey, String captchaCode) {
        // Only an OK result sends; the captcha code is passed first and the key second, matching
        // the parameter order of sendSmsCode.
        if (isOk) sendSmsCode(captchaCode, captchaKey, cet_login_phone.getText().toString().trim());
    }

    /**
     * 发送短信验证码
     *
     * @param phone  手机号
     */
    public void sendSmsCode(String captchaCode, String captchaKey, String phone) {
        // A body with code 200 starts the countdown, and any other code toasts the server message.
        // The failure callback is empty, so a failed request starts no countdown and leaves
        // sending available.
        NetworkRequest.getInstance(this).jmSendCode(captchaCode, captchaKey, phone)
                .enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                        // A response without a body ends here with no toast and no countdown.
                        if (response.body() == null) {
                            return;
                        }
                        BaseHeader baseHeaderBase = response.body();
                        if (baseHeaderBase != null) {
                            if (baseHeaderBase.code == 200) {
                                startCodeCountDown();
                            } else {
                                ToastUtils.showToast(baseHeaderBase.message);
                            }
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                    }
                });
    }

    /**
     * Finishing returns the user to whichever activity lies below this one on the back stack.
     */
    private void toLogin() {
        finish();
    }

    public void jmLoginRegister(HashMap<String, Object> map) {
        // The field map is turned into the request body by RetrofitUtil.createJsonRequest, so the
        // map keys become the request's field names.
        RequestBody requestBody = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(this).jmLoginRegister(requestBody)
                .enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
                    @Override
                    public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseHeader baseHeaderBase = response.body();
                        if (baseHeaderBase != null) {
                            // On success a toast is shown and the screen closes; on any other code
                            // the server message is shown and the form keeps its input for another
                            // try.
                            if (baseHeaderBase.code == 200) {
                                ToastUtils.showToast("注册成功");
                                toLogin();
                            } else {
                                ToastUtils.showToast(baseHeaderBase.message);
                            }
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                    }
                });
    }

}
