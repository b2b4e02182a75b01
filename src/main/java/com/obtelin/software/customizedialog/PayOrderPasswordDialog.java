/*
 * Shows a payment password entry dialog with the price as its title and forces the soft keyboard
 * up when created. PasswordCodeView hands the entered password to onResult. onResult forwards it
 * to an optional code callback and to the validate listener, then dismisses. The password link
 * opens PasswordActivity while leaving this dialog open.
 */
package com.obtelin.software.customizedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.my.PasswordActivity;
import com.obtelin.software.ui.view.payview.PasswordCodeView;

public class PayOrderPasswordDialog extends Dialog implements View.OnClickListener, PasswordCodeView.OnInputNumberCodeCallback {

    private ValidateSuccessListener validateSuccessListener;
    private String pointType;

    /**
     * In onResult the second argument carries the entered password, not the stored pointType.
     */
    public interface ValidateSuccessListener {
        void validateSuccess(boolean flag, String pointType);
    }

    private PasswordCodeView passwordCodeView;
    private String price;
    private PasswordCodeView.OnInputNumberCodeCallback mCallback;
    private Activity activity;
    private TextView dialogPrice;
    private View view;
    private Activity mContext;
    private InputMethodManager inputManager;

    public PayOrderPasswordDialog(Activity context, String price, View view) {
        super(context, R.style.dialog);
        this.activity = context;
        this.price = price;
        this.view = view;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_password_dialog_layout);

        passwordCodeView = (PasswordCodeView) findViewById(R.id.password_code_view);
        // The dialog registers itself, so whatever PasswordCodeView passes back arrives in
        // onResult.
        passwordCodeView.setNumberCodeCallback(this);
        findViewById(R.id.cancel_iv).setOnClickListener(this);
        findViewById(R.id.payword).setOnClickListener(this);
        dialogPrice = (TextView) findViewById(R.id.titles_tv);
        dialogPrice.setText(price);
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state: this call shows it, and the later calls in
        // onResult and dispatchKeyEvent flip it again.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Outside taps do not close it; the close icon, a finished entry or the back key do.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_iv:
                dismiss();
                break;

            case R.id.payword:
                // The second extra is the loaded user's phone, or null when no user object is
                // loaded.
                mContext.startActivity(new Intent(mContext, PasswordActivity.class).putExtra("STRING_EXTRA", "交易密码修改")
                        .putExtra("type_intent", Constant.geUserMeVo == null ? null : Constant.geUserMeVo.phone));
                break;
        }
    }

    @Override
    public void onResult(String paypassword) {
        // The code callback runs first, whether or not a validate listener is set.
        if (this.mCallback != null) {
            mCallback.onResult(paypassword);
        }
        if (this.validateSuccessListener != null) {
            // The keyboard is flipped back before the listener reacts, undoing the toggle made in
            // onCreate.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            this.validateSuccessListener.validateSuccess(true, paypassword);
        }
        // The dialog closes after any result, even when neither callback is set.
        dismiss();
    }

    public void setNumberCodeCallback(PasswordCodeView.OnInputNumberCodeCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Replaces any earlier listener and point type.
     */
    public void setOnValidateSuccessListener(ValidateSuccessListener validateSuccessListener, String pointType) {
        this.pointType = pointType;
        this.validateSuccessListener = validateSuccessListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed and toggles the keyboard instead of reaching the dialog's views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
