package com.obtelin.software.goods;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;
import com.obtelin.software.support.Screens;

import java.util.ArrayList;
import java.util.List;

/** Reading the goods lists (LRecyclerView) and pulling them, as a finger would. */
final class GoodsViews {

    private GoodsViews() {
    }

    /** The goods names the list shows, in order (its footer row, if any, is left out). */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.title_tv);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** The footer row's text ("" when there is none). */
    static String footer(RecyclerView list) {
        for (View row : rows(list)) {
            if (row.findViewById(R.id.title_tv) == null) {
                return ((TextView) row).getText().toString();
            }
        }
        return "";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Scrolls the list to its top, then drags down. */
    static void pullDown(RecyclerView list) {
        list.scrollToPosition(0);
        AppTestSupport.settle();
        Screens.drag(list, 20, 320);
        AppTestSupport.settle();
    }

    /** Scrolls the list to its end, then drags up. */
    static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle();
        Screens.drag(list, 320, 20);
        AppTestSupport.settle();
    }
}
