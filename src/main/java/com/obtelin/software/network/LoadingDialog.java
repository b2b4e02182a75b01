/*
 * Shows a modal loading indicator: an animated drawable loaded by Glide above an optional text
 * line. The layout is built in onCreate, which Dialog runs on the first show, so contentTv is null
 * until then. setLoadingInformation may be called before or after showing, because onCreate
 * applies the stored loadingInfo.
 */
package com.obtelin.software.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtelin.software.R;

/**
 * Dialog----加载中
 */

public class LoadingDialog extends Dialog {
    private String loadingInfo;
    private Context context;
    private View view;
    private TextView contentTv;
    private ImageView loading_iv;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // Makes the window background transparent on every show, so only the inflated layout is
        // drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, R.layout.common_dialog_loading, null);
        setContentView(view);

        contentTv = (TextView) view.findViewById(R.id.common_dialog_tv_information);
        loading_iv = view.findViewById(R.id.loading_iv);

        //指定动画加载图片
        Glide.with(context)
                .load(R.drawable.loading)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(100);//循环播放100次
                        }
                        // Only a GIF resource gets a loop count; other drawable types pass through
                        // untouched. Returning false in both callbacks lets Glide still put the
                        // result or failure handling into loading_iv itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(loading_iv);

        // Hides the text line when no message was stored before creation. setLoadingInformation
        // can make it visible again later.
        if (TextUtils.isEmpty(loadingInfo)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(loadingInfo);
        }
        setCancelable(true);
    }

    public void setLoadingInformation(String info) {
        loadingInfo = info;
        // Before onCreate, contentTv is null, so the value is only stored and applied by onCreate.
        // A null or empty info neither clears nor hides a message already shown.
        if (!TextUtils.isEmpty(loadingInfo) && contentTv != null) {
            contentTv.setText(info);
            contentTv.setVisibility(View.VISIBLE);
        }
    }
}
