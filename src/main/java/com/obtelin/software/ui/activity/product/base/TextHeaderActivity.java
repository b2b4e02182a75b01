/*
 * Every screen built on this class shares one header layout: onCreate installs text_header_layout
 * through super.setContentView, and the overridden setContentView methods then put subclass
 * content into the header_content container. Subclasses must call setContentView only inside
 * setContentLayout or later, after the container has been found. The back view finishes the
 * activity, and the right view is forwarded to onRightClick, which does nothing by default.
 */
package com.obtelin.software.ui.activity.product.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelin.software.R;
import com.obtelin.software.ui.BaseActivity;

/**
 * 带标题栏（返回、标题、右侧按钮）的页面基类。
 * onCreate 依次调用 setContentLayout、initTitleBar、initView。
 */
public abstract class TextHeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * LEFT hides the right button and BOTH shows it.
     */
    public enum HeaderStyle {
        LEFT, BOTH
    }

    protected TextView title;
    protected TextView right;
    /**
     * Null until onCreate finds it; setContentView called before then throws NullPointerException.
     */
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because this class's own setContentView would try to
        // inflate into a container that does not exist yet.
        super.setContentView(R.layout.text_header_layout);
        title = findViewById(R.id.header_title);
        right = findViewById(R.id.header_right);
        contentContainer = findViewById(R.id.header_content);
        findViewById(R.id.header_back).setOnClickListener(this);
        right.setOnClickListener(this);
        // Content comes first so initTitleBar and initView can find views from the subclass
        // layout.
        setContentLayout();
        initTitleBar();
        initView();
    }

    public abstract void setContentLayout();

    public abstract void initTitleBar();

    public abstract void initView();

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the container as parent, so the layout's own layout params apply.
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        // Added without layout params, so the container's default params apply.
        contentContainer.addView(view);
    }

    public void initHeaderStyle(HeaderStyle style, String titleText) {
        initHeaderStyle(style, titleText, null);
    }

    public void initHeaderStyle(HeaderStyle style, String titleText, String rightText) {
        title.setText(titleText);
        right.setText(rightText);
        right.setVisibility(style == HeaderStyle.BOTH ? View.VISIBLE : View.GONE);
    }

    /**
     * This String overload is chosen over Activity.setTitle(CharSequence) only for String
     * arguments; other CharSequence titles still go to the Activity title.
     */
    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    /**
     * Default does nothing; subclasses override it to handle the right button.
     */
    protected void onRightClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        } else if (v.getId() == R.id.header_right) {
            onRightClick(v);
        }
    }

    public void initRefreshListView(Activity activity, PullToRefreshListView listView) {
        BaseSupportFragment.initRefreshListView(activity, listView);
    }
}
