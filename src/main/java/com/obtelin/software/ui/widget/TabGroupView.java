/*
 * Horizontal row of equal-width tabs built from a list of TabItem. initView replaces all tabs and
 * the listener. A click on a tab calls setSelected with that item's id, which marks the tab
 * selected, clears the others and notifies the listener. Text color and icons follow the selected
 * state through selectors.
 */
package com.obtelin.software.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排等宽的 tab：每个 tab 是图标在上、文字在下的 TextView。
 * 点击某个 tab 或调用 {@link #setSelected(int)} 时，该 tab 变为选中（图标与文字换色），
 * 其余取消选中，并通知 {@link OnTabSelectedListener}。
 */
public class TabGroupView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onSelected(View view, TabItem item);
    }

    /**
     * Parallel lists: the view and the item at the same position belong to the same tab.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<TabItem> tabItems = new ArrayList<>();
    private OnTabSelectedListener listener;

    public TabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initView(List<TabItem> items, OnTabSelectedListener listener) {
        this.listener = listener;
        removeAllViews();
        tabViews.clear();
        tabItems.clear();
        for (final TabItem item : items) {
            TextView tab = new TextView(getContext());
            tab.setText(item.text);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text_selector));
            // The icon sits above the text at its intrinsic size.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.drawable, 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(item.id);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
            tabItems.add(item);
        }
    }

    /**
     * 选中 id 为 index 的 tab；没有这个 tab 时什么也不做
     */
    public void setSelected(int index) {
        int position = -1;
        // There is no break, so when ids repeat, the last matching tab is chosen.
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).id == index) {
                position = i;
            }
        }
        if (position < 0) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
        // The listener is called even when the tab was already selected, e.g. on a repeated click.
        if (listener != null) {
            listener.onSelected(tabViews.get(position), tabItems.get(position));
        }
    }
}
