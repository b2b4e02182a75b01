/*
 * Dialog fragment that shows a message taken from its arguments. One button opens the given url
 * through an ACTION_VIEW intent, and a second button only dismisses. The arguments must hold url,
 * message and is_select. When is_select is true, the dismiss button and its separator are hidden,
 * and opening the link leaves the dialog on screen.
 */
package com.obtelin.software.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obtelin.software.R;
import com.obtelin.software.utils.ComUtil;

public class DownloadAppDialog extends DialogFragment {

    private TextView dialog_tv_content;
    private Button siv_web;
    private View dialog_v_btn_separate;


    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart because by then the dialog's window exists; it is set to
        // 4/5 of the screen width and 278dp high, so a 1080px-wide screen gives 864px.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ComUtil.getScreenWidth(getContext()) * 4 / 5;
        params.height = ComUtil.dpToPx(getContext(),278);
        params.alpha = 8f;
        // Clearing the decor view's padding makes the width set here apply to the content edge to
        // edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is read without a check, so the fragment must be created with a Bundle
        // holding these keys.
        final String url = getArguments().getString("url");
        final String message = getArguments().getString("message");
        final boolean isCancle = getArguments().getBoolean("is_select");
        View view = inflater.inflate(R.layout.dialog_download_app, null);
        dialog_tv_content = view.findViewById(R.id.dialog_tv_content);
        siv_web = view.findViewById(R.id.siv_web);
        dialog_v_btn_separate = view.findViewById(R.id.dialog_v_btn_separate);
        dialog_tv_content.setText(message);
       //有取消按钮或无
        if (isCancle){
            siv_web.setVisibility(View.GONE);
            dialog_v_btn_separate.setVisibility(View.GONE);
        }

        view.findViewById(R.id.siv_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty url turns this button into a plain close button.
                if (TextUtils.isEmpty(url)){
                    dismiss();
                }else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    // When is_select is true, the dialog stays open after the link is launched.
                    if(!isCancle){
                        dismiss();
                    }
                }
            }
        });
        siv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
