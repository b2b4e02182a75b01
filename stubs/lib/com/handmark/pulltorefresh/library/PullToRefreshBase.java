// Stand-in for handmark's Android-PullToRefresh (not served by any registry): a vertical container
// around one scrolling view. A drag of more than PULL_DISTANCE px down while the view is at its top
// calls onPullDownToRefresh, one up while it is at its end calls onPullUpToRefresh, as the mode
// allows; a label row shows the refreshing text until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static final int PULL_DISTANCE = 100;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final Labels headerLabels;
    private final Labels footerLabels;
    protected final T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLabels = new Labels(context, "下拉刷新", "松开刷新", "正在刷新…");
        footerLabels = new Labels(context, "上拉加载", "松开加载", "正在加载…");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * (true, false) gives the header labels, (false, true) the footer labels.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // With both flags true this gives only the header labels, while the library returns a
        // proxy that sets each label on header and footer alike.
        return includeStart ? headerLabels : footerLabels;
    }

    public void onRefreshComplete() {
        headerLabels.view.setVisibility(GONE);
        footerLabels.view.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float distance = event.getY() - downY;
            // A fixed 100 px drag, measured on release, triggers a refresh here; the library
            // instead compares the pull with the header or footer size.
            if (distance > PULL_DISTANCE && mode.showHeader() && !canScroll(-1)) {
                headerLabels.refreshing();
                listener.onPullDownToRefresh(this);
            } else if (-distance > PULL_DISTANCE && mode.showFooter() && !canScroll(1)) {
                footerLabels.refreshing();
                listener.onPullUpToRefresh(this);
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private boolean canScroll(int direction) {
        return mRefreshableView.getVisibility() == VISIBLE && mRefreshableView.canScrollVertically(direction);
    }

    private static class Labels implements ILoadingLayout {
        final TextView view;
        CharSequence pull, release, refreshing;

        Labels(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            view = new TextView(context);
            view.setGravity(android.view.Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            view.setVisibility(GONE);
        }

        void refreshing() {
            view.setText(refreshing);
            view.setVisibility(VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            // Pull and release labels are kept but never shown, since the row appears only once a
            // refresh starts, whereas the library shows them while dragging.
            pull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            refreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }
}
