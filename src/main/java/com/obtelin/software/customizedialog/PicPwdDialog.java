/*
 * Shows a password prompt, sized on every show to three quarters of the screen width and 280 dp
 * high. The confirm button passes a non-empty entry to the listener and closes. An empty entry
 * shows a toast and keeps the dialog open, and the close icon dismisses without notifying anyone.
 */
package com.obtelin.software.customizedialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtelin.software.R;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ComUtil;
import com.obtelin.software.utils.ToastUtils;

public class PicPwdDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Activity context;
    private OnDialogClickListener listener;
    private ClearWriteEditText code_ct;
    private String id;

    public PicPwdDialog(Activity context, OnDialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;

    }

    /**
     * The sizing sits in show itself, so every caller gets it and it reapplies each time the
     * dialog is shown again.
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ComUtil.getScreenWidth(context) * 3 / 4;
        lp.height = ComUtil.dpToPx(getContext(), 280);
        lp.alpha = 8.0f;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, R.layout.dialog_pic_pwd, null);
        this.setContentView(view);
        code_ct = (ClearWriteEditText) view.findViewById(R.id.code_ct);

        view.findViewById(R.id.dialog_close_iv).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_positive).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close_iv:
                dismiss();
                break;

            case R.id.dialog_btn_positive:
                if (listener != null) {
                    // The raw text is not trimmed, so an entry of only spaces counts as non-empty.
                    String code = code_ct.getText().toString();
                    // TextUtils.isEmpty is true for null or length zero; that case triggers the
                    // toast and leaves the dialog open for another try.
                    if (!TextUtils.isEmpty(code)) {
                        listener.onDialogClick(code);
                        dismiss();
                    } else {
                        ToastUtils.showToast("密码不能为空");
                    }
                } else {
                    // Without a listener, confirm closes without checking the input.
                    dismiss();
                }
                break;
        }
    }

    public interface OnDialogClickListener {
        void onDialogClick(String code);
    }

}
