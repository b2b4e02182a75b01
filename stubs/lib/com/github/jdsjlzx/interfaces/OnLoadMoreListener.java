// Stand-in for jdsjlzx LRecyclerView (not served by any registry): told when the list is pulled up at its end.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
