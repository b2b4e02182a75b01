package com.obtelin.software.ui.activity.product.listener;

import android.view.View;

/**
 * 子 Fragment 把点击交给宿主 Activity 处理
 */
public interface OnChildFragmentClickListener {
    void fragmentClick(View v);
}
