/*
 * Shows products as RecyclerView rows, each with an image, a name and a ¥ price, and passes taps
 * back through OnItemClickListener. The adapter holds the caller's list by reference, and
 * UpdateXccHomeMenuAdapter swaps that list wholesale and rebinds every row. onBindViewHolder reads
 * the list by position and getItemCount reports its size, so both always work on the same current
 * list. getItemViewType returns the position, so each row gets its own view type and a holder is
 * only reused for the same position.
 */
package com.obtelin.software.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtelin.software.R;
import com.obtelin.software.model.home.YiMiHomeProduct;
import com.obtelin.software.ui.view.CornerTransform;
import com.obtelin.software.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;

public class XccHomeBottomAdapter extends RecyclerView.Adapter<XccHomeBottomAdapter.ViewHolder> {
    private Activity context;
    private List<YiMiHomeProduct> xHomeMenuVoList = new ArrayList<>();

    private int type = 0;

    /**
     * Stores the given list itself rather than a copy, so later edits the caller makes to it
     * appear after the next notify call.
     */
    public XccHomeBottomAdapter(Activity context, List<YiMiHomeProduct> xHomeMenuVoList,  OnItemClickListener listener) {
        this.context = context;
        this.xHomeMenuVoList = xHomeMenuVoList;
        this.listener = listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(YiMiHomeProduct yiMiHomeData);
    }

    private OnItemClickListener listener;

    //用來刷新適配器的
    public void UpdateXccHomeMenuAdapter(List<YiMiHomeProduct> xHomeMenuVoList){
        // Swaps the list reference first; notifyDataSetChanged then rebinds all rows and re-reads
        // the count, otherwise the RecyclerView keeps the old rows.
        this.xHomeMenuVoList = xHomeMenuVoList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.xcc_home_bottom_item,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        final YiMiHomeProduct yiMiHomeData = xHomeMenuVoList.get(position);
        // When goods_name is null or empty, the name view is left as it was, keeping the layout
        // text or the text from an earlier bind.
        if(!TextUtils.isEmpty(yiMiHomeData.goods_name)){
            holder.xcc_menu_tv.setText(yiMiHomeData.goods_name);
        }
        // The price is shown as given with a ¥ in front, so user_bidding_price 25 shows as "¥25".
        holder.price_tv.setText("¥"+yiMiHomeData.user_bidding_price);
        CornerTransform cornerTransform = new CornerTransform(context, ComUtil.dpToPx(context, 8));
        cornerTransform.setExceptCorner(false, false, true, true);

        Log.e("TAG","----yiMiHomeData.goods_image = "+yiMiHomeData.goods_image);

        // placeholder_1 is shown while the image loads and again if the load fails. The corner
        // transform is applied to the loaded image.
        Glide.with(context).load(yiMiHomeData.goods_image).placeholder(R.mipmap.placeholder_1).error(R.mipmap.placeholder_1).transform(cornerTransform).into(holder.xcc_menu_icon);
        // Each bind sets a new listener that captures this row's item, so a tap reports the most
        // recently bound item. Nothing happens when no listener was given.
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
        return position;
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        ImageView xcc_menu_icon;
        TextView xcc_menu_tv;
        TextView price_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_menu_icon = itemView.findViewById(R.id.xcc_menu_icon);
            xcc_menu_tv = itemView.findViewById(R.id.xcc_menu_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
        }
    }
}
