/*
 * ViewPager whose one-argument setCurrentItem always switches pages without the smooth-scroll
 * animation; the two-argument form and finger swipes keep ViewPager's own behavior.
 */
package com.obtelin.software.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 切换页面时不做滑动动画的 ViewPager（点 tab 直接跳到目标页）；手指左右滑动照常翻页。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
