/*
 * List adapter over Area records that shows each record's name as one text row. It keeps a parent
 * id, passes false to the BaseListViewAdapter constructor, and calls refreshUp(null) at the end of
 * construction.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;

public class CityAdapter extends BaseListViewAdapter<Area> {
    private String parentId;
    public CityAdapter(Activity context, String parentId) {
        super(context, false);
        this.parentId = parentId;
        refreshUp(null);
    }

    @Override
    protected View getView(int position, View convertView) {
        ViewHolder holder = null;
        if (null == convertView) {
            // The inflated layout's root view is used directly as the row's TextView; ViewHolder
            // casts it.
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            // Reused rows carry their holder in the view tag, so the row layout is not inflated
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    @Override
    public void request(int page) {

    }

    private static class ViewHolder {
        private Context context;
        private TextView titleView;

        public ViewHolder(Context context, View convertView) {
            this.context = context;
            this.titleView = (TextView) convertView;
        }

        public void init(Area data) {
            titleView.setText(data.name);
        }
    }
}
