/*
 * Shows YiMiHomeData entries as menu rows with an icon and a title, and forwards taps to
 * OnItemClickListener. The list comes from the caller and is kept by reference.
 * UpdateXccHomeMenuAdapter replaces it and rebinds every row. Each bind reads the entry at its
 * position, sets the title, and loads imgurl through GlideUtils with a rounded-corner transform.
 * Because getItemViewType returns the position, every row is its own view type and its holder is
 * only reused for that same position.
 */
package com.obtelin.software.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtelin.software.R;
import com.obtelin.software.model.home.YiMiHomeData;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.view.CornerTransform;
import com.obtelin.software.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;

public class XccHomeMenu04Adapter extends RecyclerView.Adapter<XccHomeMenu04Adapter.ViewHolder> {
    private Activity context;
    private List<YiMiHomeData> xHomeMenuVoList = new ArrayList<>();
    private int type = 0;

    /**
     * The list is kept as passed, not copied, so it must stay valid for as long as the adapter is
     * attached.
     */
    public XccHomeMenu04Adapter(Activity context, List<YiMiHomeData> xHomeMenuVoList,  OnItemClickListener listener) {
        this.context = context;
        this.xHomeMenuVoList = xHomeMenuVoList;
        this.listener = listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(YiMiHomeData yiMiHomeData);
    }

    private OnItemClickListener listener;

    //用來刷新適配器的
    public void UpdateXccHomeMenuAdapter(List<YiMiHomeData> xHomeMenuVoList){
        // The list must be assigned before notifyDataSetChanged, because the rebind it triggers
        // reads getItemCount and onBindViewHolder from the new list.
        this.xHomeMenuVoList = xHomeMenuVoList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.xcc_home_menu_item04,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        final YiMiHomeData yiMiHomeData = xHomeMenuVoList.get(position);
        // An empty or null title leaves the text view unchanged instead of clearing it.
        if(!TextUtils.isEmpty(yiMiHomeData.title)){
            holder.xcc_menu_tv.setText(yiMiHomeData.title);
        }
        // A fresh transform is built on each bind. Its corner size comes from
        // ComUtil.dpToPx(context, 5), and all four setExceptCorner flags are false.
        CornerTransform cornerTransform = new CornerTransform(context, ComUtil.dpToPx(context, 5));
        cornerTransform.setExceptCorner(false, false, false, false);
        GlideUtils.loadImage(context, yiMiHomeData.imgurl, holder.xcc_menu_icon, cornerTransform);
        // The anonymous listener captures the final item from this bind, and a tap is ignored when
        // no listener was supplied.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(yiMiHomeData);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return xHomeMenuVoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder pool, so a row's views
        // are never handed to another position.
        return position;
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        ImageView xcc_menu_icon;
        TextView xcc_menu_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_menu_icon = itemView.findViewById(R.id.xcc_menu_icon);
            xcc_menu_tv = itemView.findViewById(R.id.xcc_menu_tv);
        }
    }
}
