/*
 * Adapter for the outer category list, where each row shows one top-level CategoryListVo. A row
 * shows the category name, an optional banner image, and a nested grid of its child categories
 * that a HomeItemAdapter fills. Rows reuse inflated views through a ViewHold stored as the view's
 * tag.
 */
package com.obtelin.software.ui.categoryutils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Activity context;
    private List<CategoryListVo> foodDatas;

    public HomeAdapter(Activity context, List<CategoryListVo> foodDatas) {
        this.context = context;
        this.foodDatas = foodDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index it directly and
        // need it non-null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        CategoryListVo data = foodDatas.get(position);
        List<CategoryVo> list_category = data.child;//二级列表List<CategoryVo>

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home, null);
            holder = new ViewHold();
            holder.gridView = convertView.findViewById(R.id.gridView);
            holder.blank = convertView.findViewById(R.id.blank);
            holder.top_images=convertView.findViewById(R.id.top_images);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        // A fresh HomeItemAdapter is built on each bind, so a recycled row never keeps the
        // previous category's children. A null child list detaches the grid's adapter.
        if (list_category != null) {
            HomeItemAdapter homeItemAdapter = new HomeItemAdapter(context, list_category);
            holder.gridView.setAdapter(homeItemAdapter);
        } else {
            holder.gridView.setAdapter(null);
        }
        holder.blank.setText(data.name);

        // Rows without an image URL hide the banner so it takes no space. Visibility is set on
        // both branches because the view may come from a recycled row that showed a banner.
        if (TextUtils.isEmpty(data.imgurl)){
            holder.top_images.setVisibility(View.GONE);
        }else {
            holder.top_images.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(context,data.imgurl,holder.top_images);
        }
        return convertView;
    }

    private static class ViewHold {
        private GridViewForScrollView gridView;
        private TextView blank;
        private SelectableRoundedImageView top_images;
    }
}
