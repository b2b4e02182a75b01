/*
 * A base fragment with empty click and reset hooks for subclasses to override, two protected
 * listener slots (child-fragment clicks and banner slides) filled through setters, and a static
 * helper that labels both ends of a pull-to-refresh list. The listeners are only stored here, and
 * subclasses invoke them.
 */
package com.obtelin.software.ui.activity.product.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.listener.OnChildFragmentClickListener;
import com.obtelin.software.ui.activity.product.view.FlyBanner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseSupportFragment extends Fragment implements View.OnClickListener {

    protected OnChildFragmentClickListener onChildFragmentClickListener;
    protected FlyBanner.OnItemSlideListener mOnItemSlideListener;



    /**
     * Does nothing here, so a subclass that registers itself as a click listener must override
     * this to react.
     */
    public void onClick(View v) {
    }

    public void resetView() {
    }

    protected void performClick(View v) {
    }

    /**
     * 初始化 PullToRefreshListView 显示格式
     *
     * @param context
     * @param listView
     */
    public static void initRefreshListView(Context context, PullToRefreshListView listView) {
        // The (true, false) proxy changes only the start (header) loading layout, so these three
        // labels apply to pulling down to refresh.
        listView.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.release_loading));
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));

        // The (false, true) proxy changes only the end (footer) loading layout, so these labels
        // apply to pulling up to load more.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.release_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.release_down_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.xlistview_header_down_hint_ready));
    }

    public void setOnChildFragmentClickListener(OnChildFragmentClickListener onChildFragmentClickListener) {
        this.onChildFragmentClickListener = onChildFragmentClickListener;
    }

    public void setOnItemSlideListener(FlyBanner.OnItemSlideListener mOnItemSlideListener) {
        this.mOnItemSlideListener = mOnItemSlideListener;
    }


    /**
     * Returns true unconditionally, so any caller gated on this check always proceeds as logged
     * in.
     */
    public boolean isLogin() {
        return true;
    }
}
