/*
 * Shows YiMiGoodListVo goods as rows with an image, a name, a second line from goods_jingle, a ¥
 * start price and a bid-count line. Taps are forwarded to OnItemClickListener. The caller's list
 * is kept by reference, and UpdateXccFaXianAdapter replaces it and rebinds every row. The
 * bid-count line gets an estimated end time appended only when times_count is nonzero. That time
 * is formatted by DateUtils.FormatMissDayHome2. getItemViewType returns the position, so each row
 * has its own view type.
 */
package com.obtelin.software.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtelin.software.R;
import com.obtelin.software.model.home.YiMiGoodListVo;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class XccSchoolAdapter extends RecyclerView.Adapter<XccSchoolAdapter.ViewHolder> {

    private List<YiMiGoodListVo> xHomeSchoolVoList = new ArrayList<>();
    private Activity context;



    /**
     * Keeps the passed list rather than a copy. onBindViewHolder and getItemCount both read it by
     * position.
     */
    public XccSchoolAdapter(Activity context, List<YiMiGoodListVo> xHomeSchoolVoList, OnItemClickListener listener) {
        this.context = context;
        this.xHomeSchoolVoList = xHomeSchoolVoList;
        this.listener = listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(YiMiGoodListVo yiMiGoodListVo);
    }

    private OnItemClickListener listener;

    //用來刷新適配器的
    public void UpdateXccFaXianAdapter(List<YiMiGoodListVo> xHomeSchoolVoList){
        // The list is replaced before notifyDataSetChanged so the full rebind sees the new entries
        // and size.
        this.xHomeSchoolVoList = xHomeSchoolVoList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.xcc_home_all_context_item,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        holder.itemView.setTag(position);
        final YiMiGoodListVo xHomeSchoolVo = xHomeSchoolVoList.get(position);

        holder.title_tv.setText(xHomeSchoolVo.goods_name);
        holder.school_type_tv.setText(xHomeSchoolVo.goods_jingle);
        // The start price is shown with a ¥ prefix, e.g. bidding_start_price 100 shows as "¥100".
        holder.range_tv.setText("¥"+xHomeSchoolVo.bidding_start_price);
        // With times_count 0 and user_bidding_counts 3 the line reads "3次出价". With a nonzero
        // times_count, " | 预计", the formatted time and "后结束" are added after it.
        if(xHomeSchoolVo.times_count == 0){
            holder.address_tv2.setText(xHomeSchoolVo.user_bidding_counts +"次出价");
        }else{
            holder.address_tv2.setText(xHomeSchoolVo.user_bidding_counts +"次出价"+" | "+"预计"+DateUtils.FormatMissDayHome2(xHomeSchoolVo.times_count)+"后结束");
        }
        // The goods image is loaded into the rounded image view through GlideUtils, with no extra
        // transform passed.
        GlideUtils.loadImage(context, xHomeSchoolVo.goods_image, holder.xcc_img_icon);
        // The listener captures the entry bound here and is replaced on every bind. A tap is
        // ignored when no listener was given.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(xHomeSchoolVo);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return xHomeSchoolVoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so holders are only reused
        // for their own position.
        return position;
    }

    /**
     * All lookups happen once per inflated view. Only the image, title, jingle, price and
     * bid-count views are filled in by the bind.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        SelectableRoundedImageView xcc_img_icon;
        TextView title_tv;
        TextView address_tv;
        TextView address_tv2;
        TextView school_type_tv;
        TextView range_tv;
        TextView juli_tv;
        LinearLayout address_tv_ll;
        public ViewHolder(View itemView) {
            super(itemView);
            xcc_img_icon = itemView.findViewById(R.id.xcc_img_icon);
            title_tv = itemView.findViewById(R.id.title_tv);
            address_tv = itemView.findViewById(R.id.address_tv);
            address_tv2 = itemView.findViewById(R.id.address_tv2);
            school_type_tv = itemView.findViewById(R.id.school_type_tv);
            range_tv = itemView.findViewById(R.id.range_tv);
            juli_tv = itemView.findViewById(R.id.juli_tv);
            address_tv_ll = itemView.findViewById(R.id.address_tv_ll);
        }
    }
}
