/*
 * Shows YiMiHomeData entries as image-only menu rows and reports the tapped entry through
 * OnItemClickListener. The caller's list is held by reference. UpdateXccHomeMenuAdapter replaces
 * it and rebinds everything. Each bind loads imgurl via GlideUtils with a rounded-corner
 * transform. getItemViewType returns the position, so holders are only reused for their own
 * position.
 */
package com.obtelin.software.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtelin.software.R;
import com.obtelin.software.model.home.YiMiHomeData;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.view.CornerTransform;
import com.obtelin.software.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;

public class XccHomeMenuAdapter extends RecyclerView.Adapter<XccHomeMenuAdapter.ViewHolder> {
    private Activity context;
    private List<YiMiHomeData> xHomeMenuVoList = new ArrayList<>();
    private int type = 0;

    /**
     * The adapter reads this exact list on every bind, so changes made to it outside the adapter
     * only show after a notify call.
     */
    public XccHomeMenuAdapter(Activity context, List<YiMiHomeData> xHomeMenuVoList,  OnItemClickListener listener) {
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
        // Reassigning the list before notifyDataSetChanged makes the full rebind use the new
        // entries and count.
        this.xHomeMenuVoList = xHomeMenuVoList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.xcc_home_menu_item,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        final YiMiHomeData yiMiHomeData = xHomeMenuVoList.get(position);

        // The corner size comes from ComUtil.dpToPx(context, 5), and all four setExceptCorner
        // flags are false. The transform is rebuilt on every bind.
        CornerTransform cornerTransform = new CornerTransform(context, ComUtil.dpToPx(context, 5));
        cornerTransform.setExceptCorner(false, false, false, false);
        GlideUtils.loadImage(context, yiMiHomeData.imgurl, holder.xcc_menu_icon, cornerTransform);
        // A new listener on each bind replaces the previous one and captures this position's
        // entry. A null listener makes taps do nothing.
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
        // Each position becomes its own view type, so a recycled holder always comes back to the
        // row it was made for.
        return position;
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder looks up the icon once when the view is inflated, so binds do not repeat
         * findViewById.
         */
        ImageView xcc_menu_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_menu_icon = itemView.findViewById(R.id.xcc_menu_icon);
        }
    }
}
