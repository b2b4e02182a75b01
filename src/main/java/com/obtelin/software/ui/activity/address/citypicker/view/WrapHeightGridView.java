/*
 * GridView that reports its full content height instead of scrolling inside itself, so it can sit
 * inside another scrolling container.
 */
package com.obtelin.software.ui.activity.address.citypicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {

	public WrapHeightGridView(final Context context) {
		this(context, null);
	}

	public WrapHeightGridView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapHeightGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can hold. With
		// AT_MOST, the grid measures every row rather than fitting the parent's height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
