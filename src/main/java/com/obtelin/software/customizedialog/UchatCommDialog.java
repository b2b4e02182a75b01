/*
 * A captcha dialog built from an activity and an optional listener. onCreate inflates the layout
 * and routes the captcha text and both buttons to onClick. Each show call sizes the window and
 * starts a new key request. The captchaKey field is shared by the request callback and the
 * positive button: each fetch clears it, and only a successful response sets it. Confirmation
 * reports through the listener after dismiss; every cancel path (negative button or back key)
 * reports through the cancel listener.
 */
package com.obtelin.software.customizedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmCaptchaKeyVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ComUtil;
import com.obtelin.software.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图形验证码弹窗：显示时向服务器取一个 captchaKey，用户输入验证码后，
 * 确定回调 (true, captchaKey, 输入的验证码)，取消回调 (false, null, null)。
 */
public class UchatCommDialog extends Dialog implements View.OnClickListener {

    /**
     * Reports once per close: true with the key and trimmed code from the positive button, false
     * with nulls from the cancel listener.
     */
    public interface OnDialogClickListener {
        void onDialogClick(boolean ok, String captchaKey, String captchaCode);
    }

    /**
     * Used for inflating, for the screen width, for the network client and for the request
     * callback.
     */
    private Activity activity;
    private OnDialogClickListener listener;
    private TextView captcha_img_tv;
    private ClearWriteEditText captcha_code_ct;
    /**
     * Null while a key is being fetched or after a failed fetch; the positive button refuses to
     * continue while it is empty.
     */
    private String captchaKey;

    public UchatCommDialog(Activity activity, OnDialogClickListener listener) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(activity, R.layout.dialog_uchat_comm, null);
        setContentView(view);
        captcha_img_tv = view.findViewById(R.id.captcha_img_tv);
        captcha_code_ct = view.findViewById(R.id.captcha_code_ct);
        captcha_img_tv.setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_negative).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_positive).setOnClickListener(this);
        // Outside taps no longer close it, but the back key still cancels and so still reaches the
        // cancel listener below.
        setCanceledOnTouchOutside(false);
        // cancel() fires this listener and dismiss() does not, so only cancellations report false.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogClick(false, null, null);
                }
            }
        });
    }

    @Override
    public void show() {
        // Window attributes are set after super.show(), once the window has its decor view.
        super.show();
        Window window = getWindow();
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Three quarters of the screen width, e.g. 1080 px becomes 810 px.
        lp.width = ComUtil.getScreenWidth(activity) * 3 / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        // Showing the dialog again fetches a fresh key rather than reusing the old one.
        jmCaptchaKey();
    }

    /**
     * 获取图形验证码的 key（点击验证码区域换一张）
     */
    private void jmCaptchaKey() {
        // Clearing first stops the positive button from submitting an old key while the new one
        // loads or after this request fails.
        captchaKey = null;
        captcha_img_tv.setText("验证码获取中…");
        // NetworkRequest posts callbacks to the main looper, so these callbacks may update views
        // directly.
        NetworkRequest.getInstance(activity).jmCaptchaKey().enqueue(new ProgressRequestCallback<BaseObjectType<JmCaptchaKeyVo>>(activity) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<JmCaptchaKeyVo>> call, Response<BaseObjectType<JmCaptchaKeyVo>> response) {
                BaseObjectType<JmCaptchaKeyVo> body = response.body();
                // Success needs a body, code 200 and an object; if the object's key is itself
                // null, captchaKey stays null and confirmation keeps blocking.
                if (body != null && body.code == 200 && body.getObject() != null) {
                    captchaKey = body.getObject().captchaKey;
                    captcha_img_tv.setText("图形验证码已生成，点击换一张");
                } else {
                    captcha_img_tv.setText("获取失败，点击重试");
                    if (body != null) {
                        // The server message is toasted only when a body arrived; a null body just
                        // shows the retry text.
                        ToastUtils.showToast(body.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<JmCaptchaKeyVo>> call, Throwable t) {
                // A transport failure leaves captchaKey null, so tapping the text is the way to
                // try again.
                captcha_img_tv.setText("获取失败，点击重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_img_tv:
                jmCaptchaKey();
                break;
            case R.id.dialog_btn_negative:
                // cancel() rather than dismiss() so the cancel listener reports false.
                cancel();
                break;
            case R.id.dialog_btn_positive:
                // Trimming makes input of only spaces count as empty.
                String code = captcha_code_ct.getText().toString().trim();
                // The key is checked before the code, so while a key is loading the user sees the
                // waiting message even with a code typed.
                if (TextUtils.isEmpty(captchaKey)) {
                    ToastUtils.showToast("验证码获取中，请稍候");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入图形验证码");
                    return;
                }
                // dismiss() does not trigger the cancel listener, so the listener receives only
                // this true result.
                dismiss();
                if (listener != null) {
                    listener.onDialogClick(true, captchaKey, code);
                }
                break;
        }
    }
}
