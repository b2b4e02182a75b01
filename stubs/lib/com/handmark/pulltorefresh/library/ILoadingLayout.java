// Stand-in for handmark's Android-PullToRefresh (not served by any registry): the labels of a
// pull-to-refresh header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
