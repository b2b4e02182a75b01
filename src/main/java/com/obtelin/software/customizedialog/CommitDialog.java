/*
 * Shows a centered message dialog with a negative and a positive button, where only the positive
 * one reports to the listener (with true). showDialog must be used rather than show: it shows the
 * window first, so that onCreate has assigned context_tv, then sets the message and sizes the
 * window.
 */
package com.obtelin.software.customizedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.utils.ComUtil;

public class CommitDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Context context;
    private OnDialogClickListener listener;
    private TextView context_tv;

    public CommitDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;

    }

    /**
     * Only calls super, so a plain show keeps the layout's default size and text.
     */
    @Override
    public void show() {
        super.show();
    }

    public void showDialog(String d) {
        // The first show runs onCreate, which assigns context_tv; setting the text before this
        // would hit a null field.
        show();
        context_tv.setText(d);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Three quarters of the screen width using integer math, e.g. 1080 px gives 1080 * 3 / 4 =
        // 810.
        lp.width = ComUtil.getScreenWidth(context) * 3 / 4;
        lp.height = ComUtil.dpToPx(getContext(), 200);
        lp.alpha = 8.0f;
        // Clearing the decor padding lets the content fill the width and height set here.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, R.layout.dialog_commit, null);
        this.setContentView(view);
        context_tv = (TextView) view.findViewById(R.id.context_tv);

        view.findViewById(R.id.dialog_btn_negative).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_positive).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Negative closes without notifying the listener.
            case R.id.dialog_btn_negative:
                dismiss();
                break;

            case R.id.dialog_btn_positive:
                // With a null listener the positive button just closes.
                if (listener != null) {
                    listener.onDialogClick(true);
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }


    }

    public interface OnDialogClickListener {
        void onDialogClick(boolean flag);
    }

}
