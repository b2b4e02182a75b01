/*
 * Shows a first-run agreement dialog whose text holds two tappable links that open
 * WebViewActivity. It reports agree or decline to the listener as true or false. onCreate builds
 * the styled text and wires the buttons, and showDialog shows the window and sizes it to three
 * quarters of the screen width and 380 dp high. Each button closes the dialog only when a listener
 * is set.
 */
package com.obtelin.software.customizedialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.utils.ComUtil;

public class FirstCommitDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Context context;
    private OnDialogClickListener listener;
    /**
     * Holds the agreement text that carries the clickable spans.
     */
    private TextView xieyi_tvs;

    public FirstCommitDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * As in the other dialogs, window attributes are applied after show, once the window has been
     * created.
     */
    public void showDialog() {
        show();
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ComUtil.getScreenWidth(context) * 3 / 4;
        lp.height = ComUtil.dpToPx(getContext(), 380);
        lp.alpha = 8.0f;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, R.layout.dialog_first_commit, null);
        this.setContentView(view);
        xieyi_tvs = view.findViewById(R.id.xieyi_tvs);
        // The span offsets below index into this exact text, so any change to the wording must
        // move them too.
        final SpannableString s = new SpannableString("请您阅读完整版密码验证器《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意全部条款。");
        // The first link covers indices 12 to 17, the first bracketed title with its brackets; the
        // end index 18 is exclusive.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWeb("用户注册", Constant.zcxy);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Orange with no underline marks the link; this runs every time the span is drawn.
                ds.setColor(ContextCompat.getColor(context, R.color.orange));
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link covers indices 19 to 24, the second bracketed title, so the character at
        // 18 between the titles stays plain.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWeb("隐私政策", Constant.yszc);
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.orange));
                ds.setUnderlineText(false);
            }
        }, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        xieyi_tvs.setMovementMethod(LinkMovementMethod.getInstance());
        xieyi_tvs.setText(s);

        view.findViewById(R.id.dialog_btn_negative).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_positive).setOnClickListener(this);

    }

    private void toWeb(String title, String url) {
        // The title and url are passed as extras named "title" and "url". The dialog is not
        // dismissed here, so it still shows when the user comes back from the page.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_negative:
                // With a null listener neither button closes the dialog.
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

    /**
     * Receives true from the positive button and false from the negative one.
     */
    public interface OnDialogClickListener {
        void onDialogClick(boolean flag);
    }

}
