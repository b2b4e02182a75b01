// Stand-in for jdsjlzx LRecyclerView (not served by any registry): a RecyclerView showing an
// LRecyclerViewAdapter's rows. A drag of more than PULL_DISTANCE px down while the list is at its
// top calls onRefresh; one up while it is at its end calls onLoadMore (not while a load is pending or
// after setNoMore(true)). The footer row shows the loading hint until refreshComplete and the
// "no more" hint while setNoMore(true). The refresh arrow and progress styles are kept but not drawn.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    public static final int PULL_DISTANCE = 100;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private String loadingHint = "", noMoreHint = "", noNetworkHint = "";
    private int refreshProgressStyle, loadingMoreProgressStyle, arrowImageResId;
    private boolean refreshing, loadingMore, noMore;
    private float downY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowImageResId = resId;
    }

    /** noNetwork is kept for a network-error state, which no caller of this stand-in reports. */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        noNetworkHint = noNetwork;
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        updateFooter();
    }

    /** Ends the pending refresh or load-more; the count of rows shown is not needed here. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setFooterText(noMore ? noMoreHint : loadingMore ? loadingHint : null);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = event.getY() - downY;
            if (distance > PULL_DISTANCE && !canScrollVertically(-1) && refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh();
            } else if (-distance > PULL_DISTANCE && !canScrollVertically(1) && loadMoreListener != null
                    && !loadingMore && !noMore && !refreshing) {
                loadingMore = true;
                updateFooter();
                loadMoreListener.onLoadMore();
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
