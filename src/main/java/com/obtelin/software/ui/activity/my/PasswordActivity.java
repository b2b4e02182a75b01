/*
 * Lets the user set a new payment password using an SMS code sent to the phone number passed in
 * the intent. Tapping the code button while no countdown runs opens a picture-captcha dialog. On
 * confirm, onDialogClick passes the phone, captcha key and captcha to sendSmsCode, and a 200 reply
 * starts a 60-second countdown that locks the button through isSend. The submit button checks the
 * three fields, MD5-hashes the new password and hands user id, hash and code to yimiUserInfo.
 * yimiUserInfo merges in the output of ToolUtil.createLinkString, posts the request and closes the
 * screen on 200.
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

/**
 * 描述: 修改支付密码
 */
public class PasswordActivity extends TextHeaderActivity implements UchatCommDialog.OnDialogClickListener  {
    /**
     * item_et_01 is a plain TextView that only shows the phone number; the other two TextViews act
     * as buttons.
     */
    private TextView item_et_01,item_tv_01,item_tv_02;// 手机号,获取验证码,下一步
    private ClearWriteEditText item_et_02,item_et_03,item_et_04;//验证码,新密码,确认密码
    /**
     * Replaced in initView by the "type_intent" extra, which getStringExtra returns as null when
     * absent; this is the phone value sent for the SMS code.
     */
    private String phone="";
    //获取验证码按钮是否可点击
    private boolean isSend = true;
    /**
     * One timer instance is reused for every request: 60000 ms in total with a tick every 1000 ms;
     * startCodeCountDown restarts it and onDestroy stops it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //获取秒数
            int time =  Math.round(millisUntilFinished/1000);
            isSend=false;
            // The code button doubles as the countdown display, so its text is overwritten on
            // every tick.
            item_tv_01.setText(time+"s");
        }
        @Override
        public void onFinish() {
            isSend=true;
            // Restores the button's original label once the 60 seconds are over.
            item_tv_01.setText("获取验证码");
        }
    };
    public void setContentLayout() {
        setContentView(R.layout.account_pay_layout);
    }



    @Override
    public void initTitleBar() {
        // The header title comes from the caller through the "STRING_EXTRA" extra.
        initHeaderStyle(HeaderStyle.LEFT, getIntent().getStringExtra("STRING_EXTRA"));
    }


    @Override
    public void initView() {
        // Must be read before the text is set on the next lines, since the same value is both
        // displayed and later sent to sendSmsCode.
        this.phone=getIntent().getStringExtra("type_intent");
        item_et_01=(TextView) findViewById(R.id.item_et_01);
        item_et_01.setText(phone);
        item_et_02=(ClearWriteEditText)findViewById(R.id.item_et_02);
        item_et_03=(ClearWriteEditText)findViewById(R.id.item_et_03);
        item_et_04=(ClearWriteEditText)findViewById(R.id.item_et_04);
        item_tv_01=(TextView)findViewById(R.id.item_tv_01);
        item_tv_02=(TextView)findViewById(R.id.item_tv_02);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        item_tv_01.setOnClickListener(this);
        item_tv_02.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs first, then the id switch below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_tv_01:
                // The dialog gets this activity as its listener, so the captcha result comes back
                // through onDialogClick.
                if(isSend==true){
                    UchatCommDialog mdialog = new UchatCommDialog(this,this);
                    mdialog.show();
                }
                break;
            case R.id.item_tv_02:
                String code = item_et_02.getText().toString();
                String newPwd = item_et_03.getText().toString();
                String reNewPwd = item_et_04.getText().toString();
                // All three fields must be non-empty; otherwise nothing is sent and a "fill in
                // everything" toast is shown.
                if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(newPwd)&&!TextUtils.isEmpty(reNewPwd)){
                    // A mismatch stops before any request is built, so the server only sees
                    // passwords that were typed the same way twice.
                    if(!newPwd.equals(reNewPwd)){
                        ToastUtils.showToast(this,"两次密码不一致");
                        return;
                    }
                    //构建参数
                    HashMap<String,Object> param = new HashMap<>();
                    // The user id is read from the shared Constant.geUserInfoVo, so that object
                    // must already be filled when this screen submits.
                    param.put("user_id", Constant.geUserInfoVo.user_id);
                    // Only the MD5.encode result of the new password goes into the request; the
                    // SMS code is sent as typed.
                    param.put("pay_pwd", MD5.encode(newPwd));
                    param.put("code", code);
                    yimiUserInfo(param);
                }else {
                    ToastUtils.showToast(this,"请填写完整信息");
                }
                break;
        }
    }

    /**
     * 开始倒计时
     */
    public void startCodeCountDown(){
        // Cancelling first makes a repeated success restart the countdown from the full 60 seconds
        // instead of running a second timer.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 获取验证码回调
     * @param isClick 点击确定后的回调；true为确定， false为取消
     * @param codeId  生成图形验证码的id
     * @param code    图形验证码
     */
    @Override
    public void onDialogClick(boolean isClick, String codeId, String code) {
        // When the dialog is cancelled (isClick false) no SMS request is made.
        if(isClick){
            HashMap<String,Object> param = new HashMap<>();
            param.put("phone",phone);
            param.put("captcha_key",codeId);
            param.put("captcha",code);
            param.put("type",2);
            // 调用网络请求，获取验证码
            sendSmsCode(param);
        }
    }
    // 发送验证码
    public void sendSmsCode(HashMap<String,Object> parameters){
        //构建网络请求RequestBody
        RequestBody requestBody = RetrofitUtil.createJsonRequest(parameters);
        // The call is enqueued asynchronously; ProgressRequestCallback is given the loading text
        // and delivers the result to the two callbacks below.
        NetworkRequest.getInstance(this).sendSmsCode(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // An empty body ends the callback silently. A 200 code starts the countdown, and
                // any other code shows the server's message, leaving the button usable.
                if(response.body()==null){
                    return;
                }
                BaseHeader obj = response.body();
                if(obj!=null){
                    if(obj.code==200){
                        startCodeCountDown();//开始倒计时
                    }
                    else{
                        ToastUtils.showToast(PasswordActivity.this,obj.message);
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }
    // 修改数据
    public void yimiUserInfo(HashMap<String,Object> parameters){
        try {
            // The map returned by createLinkString is merged into the same parameters. If it
            // throws, the stack trace is printed and the request still goes out with the unmerged
            // map.
            parameters.putAll(ToolUtil.createLinkString(mContext, parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //构建网络请求RequestBody
        RequestBody requestBody = RetrofitUtil.createJsonRequest(parameters);
        // On code 200 the server's message is shown and the screen closes; any other code only
        // shows the message, so the user can correct the input.
        NetworkRequest.getInstance(this).yimiUserInfo(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if(response.body()==null){
                    return;
                }
                BaseHeader obj = response.body();
                if(obj!=null){
                    if(obj.code==200){
                        ToastUtils.showToast(PasswordActivity.this,obj.message);
                        finish();
                    }
                    else{
                        ToastUtils.showToast(PasswordActivity.this,obj.message);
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
        // Stopping the timer here keeps ticks from updating the button after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
