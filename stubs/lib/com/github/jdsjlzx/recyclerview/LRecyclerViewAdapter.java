// Stand-in for jdsjlzx LRecyclerView (not served by any registry): wraps the app's adapter, shows its
// rows at the same positions and, after them, one footer row while LRecyclerView has a hint to show
// (loading more, or no more data).
package com.github.jdsjlzx.recyclerview;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps the app's adapter and adds one text footer row after its rows, present only while the
 * footer text is not null. The wrapped rows keep their own positions, with no refresh header or
 * header views before them, unlike the library's adapter, which puts its refresh header at
 * position 0.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private CharSequence footerText;

    public LRecyclerViewAdapter(RecyclerView.Adapter<?> innerAdapter) {
        inner = innerAdapter;
        // The inner adapter notifies itself; its positions are ours, the footer comes after them.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    /** null hides the footer row. */
    void setFooterText(CharSequence text) {
        boolean had = footerText != null;
        footerText = text;
        int position = inner.getItemCount();
        if (had && text == null) {
            notifyItemRemoved(position);
        } else if (!had && text != null) {
            notifyItemInserted(position);
        } else if (text != null) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerText != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < inner.getItemCount() ? inner.getItemViewType(position) : FOOTER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != FOOTER_TYPE) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == FOOTER_TYPE) {
            ((TextView) holder.itemView).setText(footerText);
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == FOOTER_TYPE) {
            onBindViewHolder(holder, position);
        } else {
            inner.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            inner.onViewRecycled(holder);
        }
    }
}
