/*
 * Screen for changing the login password with an SMS code. The code button opens a captcha dialog,
 * and a confirmed result sends the SMS request for the phone passed in the intent. A 200 reply
 * starts a 60 second countdown that blocks the button through isSend. Submitting checks that all
 * three fields are filled and that the two passwords match, then sends the user id, the MD5 of the
 * new password and the code as a signed map, and closes the screen on success.
 */
package com.obtelin.software.ui.activity.my;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.UchatCommDialog;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginPasswordActivity extends TextHeaderActivity implements UchatCommDialog.OnDialogClickListener {

    /**
     * item_et_01 shows the phone; item_et_02 to 04 hold the code, the new password and its repeat;
     * item_tv_01 is the code button and item_tv_02 submits.
     */
    private TextView item_et_01,item_tv_01,item_tv_02;
    private ClearWriteEditText item_et_02,item_et_03,item_et_04;
    /**
     * Phone number from the type_intent extra, used both for display and as the SMS target; it
     * becomes null if the extra is absent.
     */
    private String phone = "";
    /**
     * True while a code may be requested; the countdown sets it false on each tick and true again
     * when it finishes.
     */
    private boolean isSend = true;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_pwd_layout);
    }

    @Override
    public void initTitleBar() {
        // The title comes from the STRING_EXTRA extra of the starting intent.
        initHeaderStyle(HeaderStyle.LEFT,
                getIntent().getStringExtra("STRING_EXTRA"));
    }

    @Override
    public void initView() {
        phone = getIntent().getStringExtra("type_intent");
        item_et_01 = findViewById(R.id.item_et_01);
        item_et_01.setText(phone);
        item_et_02 = findViewById(R.id.item_et_02);
        item_et_03 = findViewById(R.id.item_et_03);
        item_et_04 = findViewById(R.id.item_et_04);
        item_tv_01 = findViewById(R.id.item_tv_01);
        item_tv_02 = findViewById(R.id.item_tv_02);
        item_tv_01.setOnClickListener(this);
        item_tv_02.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_tv_01:
                // While the countdown runs, isSend is false and taps on the code button do
                // nothing.
                if (isSend){
                    // This activity is passed as the dialog's listener, so the captcha result
                    // comes back through onDialogClick.
                    UchatCommDialog dialog = new UchatCommDialog(this,this);
                    dialog.show();
                }
                break;
            case R.id.item_tv_02:
                String code = item_et_02.getText().toString();
                String newPwd = item_et_03.getText().toString();
                String reNewPwd = item_et_04.getText().toString();
                // Empty fields are checked before the match, so any blank field reports incomplete
                // input even when both password fields agree.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(newPwd)
                        || TextUtils.isEmpty(reNewPwd)) {
                    ToastUtils.showToast(this, "请填写完整信息");
                    return;
                }else if (!newPwd.equals(reNewPwd)){
                    ToastUtils.showToast(this, "两次密码不一致");
                    return;
                }

                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("user_id", Constant.geUserInfoVo.user_id);
                // Only the MD5 of the new password goes into the request; the repeat field serves
                // only the comparison above.
                hashMap.put("login_pwd", MD5.encode(newPwd));
                hashMap.put("code", code);
                yimiUserInfo(hashMap);
                break;
            default:
                break;
        }
    }

    //启动验证码倒计时
    public void startCodeCountDown() {
        // Cancelling first makes the countdown restart from 60 seconds if it was already running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Counts down 60 seconds in one-second steps and shows the remaining seconds on the code
     * button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division, so for example 59400 ms shows as
            // 59s.
            int count = Math.round(millisUntilFinished / 1000);
            isSend = false;
            item_tv_01.setText(count + "s");
        }

        @Override
        public void onFinish() {
            isSend = true;
            item_tv_01.setText("获取验证码");
        }
    };

    @Override
    public void onDialogClick(boolean confirmed,String key,String code) {
        if (confirmed){
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("phone", phone);
            hashMap.put("captcha_key",key);
            hashMap.put("captcha",code);
            hashMap.put("type",2);
            sendSmsCode(hashMap);
        }
    }

    /**
     * Unlike the password update, this map is not passed through ToolUtil.createLinkString before
     * it is sent.
     */
    public void sendSmsCode(HashMap<String, Object> hashMap) {
        RequestBody formBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).sendSmsCode(formBody).enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null){
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {

                    // Only a 200 reply starts the countdown, so a rejected captcha leaves the
                    // button usable and shows the server message.
                    if (baseHeader.code == 200) {
                        startCodeCountDown();
                    } else {
                        ToastUtils.showToast(LoginPasswordActivity.this, baseHeader.message);
                    }

                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }

        });
    }

    /**
     * Signs the map with ToolUtil.createLinkString and posts it; code 200 shows the server message
     * and closes the screen, while other codes show the message and keep the entered values.
     */
    public void yimiUserInfo(HashMap<String, Object> hashMap) {

        try {
            hashMap.putAll(ToolUtil.createLinkString(mContext, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).yimiUserInfo(formBody).enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null){
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    if (baseHeader.code == 200) {
                        ToastUtils.showToast(LoginPasswordActivity.this, baseHeader.message);
                        finish();
                    } else {
                        ToastUtils.showToast(LoginPasswordActivity.this, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from writing to the button after the
        // screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
