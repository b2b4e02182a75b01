// Stand-in for lcodecore TwinklingRefreshLayout (not served by any registry): a FrameLayout around
// one scrolling child. A drag of more than PULL_DISTANCE px down while the child is at its top shows
// the header view and calls onRefresh until finishRefreshing(); one up while the child is at its end
// calls onLoadMore until finishLoadmore(), if load-more is enabled (it is by default).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    public static final int PULL_DISTANCE = 100;

    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header is laid over the top of the child and shown only while refreshing. */
    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header == null ? null : header.getView();
        if (headerView != null) {
            headerView.setVisibility(refreshing ? VISIBLE : GONE);
            addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    private boolean canChildScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float distance = event.getY() - downY;
            if (distance > PULL_DISTANCE && !refreshing && !canChildScroll(-1)) {
                refreshing = true;
                if (headerView != null) {
                    headerView.setVisibility(VISIBLE);
                }
                listener.onRefresh(this);
            } else if (-distance > PULL_DISTANCE && enableLoadmore && !loadingMore && !canChildScroll(1)) {
                loadingMore = true;
                listener.onLoadMore(this);
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
