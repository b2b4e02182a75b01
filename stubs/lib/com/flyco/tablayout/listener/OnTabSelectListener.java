// Stand-in for flyco FlycoTabLayout (not served by any registry): told which tab of a
// SegmentTabLayout was tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
