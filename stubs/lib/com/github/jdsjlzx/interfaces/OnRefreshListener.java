// Stand-in for jdsjlzx LRecyclerView (not served by any registry): told when the list is pulled down.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
