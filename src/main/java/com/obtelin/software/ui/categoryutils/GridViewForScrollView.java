/*
 * GridView that measures itself tall enough for all its rows instead of scrolling, so it can sit
 * inside another scrolling container.
 */
package com.obtelin.software.ui.categoryutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, and AT_MOST lets the
		// grid take its full content height up to that bound.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Adding 30 to the packed spec adds 30 to its size part without carrying into the mode
		// bits, so the mode stays AT_MOST.
		super.onMeasure(widthMeasureSpec, expandSpec+30);
	}
}
