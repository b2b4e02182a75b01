/*
 * Adapter for the grid of second-level categories inside one home row, where each cell shows a
 * CategoryVo's name and image. Tapping a cell opens SearchActivity, passing that category's name
 * and id as extras. Cells reuse inflated views through a ViewHold kept as the view's tag.
 */
package com.obtelin.software.ui.categoryutils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.SearchActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {
    private Activity context;
    private List<CategoryVo> foodDatas;

    public HomeItemAdapter(Activity context, List<CategoryVo> foodDatas) {
        this.context = context;
        this.foodDatas = foodDatas;
    }

    @Override
    public int getCount() {
        // A null list shows no cells, while getItem and getView assume a non-null list.
        return foodDatas != null ? foodDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return foodDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        final CategoryVo subcategory = foodDatas.get(position);//二级列表 CategoryVo实体
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_category, null);
            holder = new ViewHold();
            holder.tv_name = convertView.findViewById(R.id.item_home_name);
            holder.iv_icon = convertView.findViewById(R.id.item_album);
            holder.contextll = convertView.findViewById(R.id.contextll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        // A null entry leaves the recycled cell exactly as it was, including the text, image and
        // click listener of whatever item it showed before.
        if (subcategory != null) {
            holder.tv_name.setText(subcategory.name);
            GlideUtils.loadImage(context,subcategory.imgurl,holder.iv_icon);
            // The listener is replaced on every bind so that a recycled cell opens the search for
            // the category it currently shows, captured through the final subcategory.
            holder.contextll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    // SearchActivity reads the category name under STRING_EXTRA and the category
                    // id under type_intent.
                    intent.putExtra("STRING_EXTRA",subcategory.name);
                    intent.putExtra("type_intent",subcategory.id);

                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    private static class ViewHold {
        private LinearLayout contextll;
        private TextView tv_name;
        private SimpleDraweeView iv_icon;
    }
}
