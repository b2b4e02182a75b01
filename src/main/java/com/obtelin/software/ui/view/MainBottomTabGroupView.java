/*
 * TabGroupView for the main screen's bottom bar; it only adds a white background, and its tabs are
 * still built through initView.
 */
package com.obtelin.software.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obtelin.software.R;
import com.obtelin.software.ui.widget.TabGroupView;

/**
 * 主界面底部的 tab 栏
 */
public class MainBottomTabGroupView extends TabGroupView {

    public MainBottomTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.white);
    }
}
