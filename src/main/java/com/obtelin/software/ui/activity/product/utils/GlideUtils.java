/*
 * Wraps Glide so that every URL load shows the same placeholder mipmap while loading and after a
 * failure, with an optional CornerTransform applied before display. The resource-id overload loads
 * a bundled image with no placeholder at all.
 */
package com.obtelin.software.ui.activity.product.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtelin.software.R;
import com.obtelin.software.ui.view.CornerTransform;

/**
 * 图片加载，加载中与失败时显示占位图
 */
public class GlideUtils {

    /**
     * The placeholder and the error image are the same resource, so a failed load looks the same
     * as one still pending.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.placeholder_1).error(R.mipmap.placeholder_1).into(imageView);
    }

    /**
     * 按 transform 切圆角后显示
     */
    public static void loadImage(Context context, String url, ImageView imageView, CornerTransform transform) {
        Glide.with(context).load(url).placeholder(R.mipmap.placeholder_1).error(R.mipmap.placeholder_1).transform(transform).into(imageView);
    }

    /**
     * There is no placeholder or error image here, which suits local resources such as the default
     * head icon.
     */
    public static void loadImage(Context context, Integer resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
