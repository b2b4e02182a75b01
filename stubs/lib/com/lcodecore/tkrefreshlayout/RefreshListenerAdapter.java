// Stand-in for lcodecore TwinklingRefreshLayout (not served by any registry): the listener of a
// TwinklingRefreshLayout; override the pulls you handle.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
