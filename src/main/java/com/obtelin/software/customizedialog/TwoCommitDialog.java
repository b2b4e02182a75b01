/*
 * Centered two-button confirmation dialog that reports the user's choice to the listener given in
 * the constructor: true for the positive button, false for the negative one. Callers should open
 * it with showDialog. That method shows the dialog first, so onCreate has inflated the layout and
 * the window exists, and only then sizes and centers the window.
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

public class TwoCommitDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onDialogClick(boolean isYES);
    }

    private View view;
    private Context context;
    private OnDialogClickListener listener;
    private TextView xieyi_tvs;
    public TwoCommitDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void show()
    {
        super.show();
    }
    public void showDialog() {
        show();
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Multiplying before dividing keeps integer precision. A screen 1080 px wide gives 1080 *
        // 3 / 4 = 810 px, whereas 3 / 4 alone would be 0.
        attributes.width = ComUtil.getScreenWidth(context) * 3 / 4;
        // A fixed height of 185 dp, converted to pixels for the current density.
        attributes.height = ComUtil.dpToPx(getContext(), 185);
        attributes.alpha = 8f;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, R.layout.dialog_two_commit, null);
        setContentView(view);
        view.findViewById(R.id.dialog_btn_negative).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_positive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener and then dismisses. With a null listener, a tap does
        // nothing and the dialog stays open.
        switch (v.getId()) {
            case R.id.dialog_btn_negative:
                if (listener != null) {
                    listener.onDialogClick(false);
                    dismiss();
                }
                break;
            case R.id.dialog_btn_positive:
                if (listener != null) {
                    listener.onDialogClick(true);
                    dismiss();
                }
                break;
        }
    }


}
