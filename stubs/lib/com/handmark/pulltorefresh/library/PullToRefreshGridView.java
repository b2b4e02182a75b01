// Stand-in for handmark's Android-PullToRefresh (not served by any registry): a pull-to-refresh
// GridView; android:numColumns on the tag sets its columns.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(attrs == null ? 2
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 2));
        return gridView;
    }
}
