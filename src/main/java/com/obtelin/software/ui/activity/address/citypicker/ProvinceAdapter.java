/*
 * Shows each Area as a single line of text with its name, reusing recycled rows through a holder
 * stored in the view's tag.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.address.citypicker.adapter.BaseListViewAdapter;

/**
 * 最基本的一个Adapter，在ListView中的每个条目中只显示一行文字
 */
public class ProvinceAdapter extends BaseListViewAdapter<Area> {

    public ProvinceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected View getView(int position, View convertView) {
        ViewHolder viewHolder = null;
        // A row is inflated only when the list has none to recycle. The holder kept in the tag
        // lets a reused row skip the view setup.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.text_item_layout,
                    null);
            viewHolder = new ViewHolder(mContext, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.init(getItem(position));
        return convertView;
    }

    @Override
    public void request(int page) {

    }

    private static class ViewHolder {

        private Context context;
        private TextView titleView;

        public ViewHolder(Context context, View view) {
            this.context = context;
            // The inflated layout's root is used directly as the TextView, so text_item_layout
            // must be a single TextView.
            this.titleView = (TextView) view;
        }

        public void init(Area data) {
            // The row shows only the area's name; its id is not kept in the view.
            titleView.setText(data.name);
        }

    }
}
