/*
 * Shows YiMiGoodListVo goods in the same row layout as a goods list: image, name, goods_jingle, a
 * ¥ start price and a bid-count line, with taps sent to OnItemClickListener. The list is held by
 * reference from the caller. UpdateXccFaXianAdapter swaps it and rebinds every row. An estimated
 * end time, formatted by DateUtils.FormatMissDayHome2, is added to the bid-count line only when
 * times_count is nonzero. Each position is its own view type.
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

public class ZhuTiAdapter extends RecyclerView.Adapter<ZhuTiAdapter.ViewHolder>{

    private List<YiMiGoodListVo> xHomeSchoolVoList = new ArrayList<>();
    private Activity context;



    /**
     * The list is stored as passed, without a copy, and every bind and count reads it directly.
     */
    public ZhuTiAdapter(Activity context, List<YiMiGoodListVo> xHomeSchoolVoList, OnItemClickListener listener) {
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
        // Assigning before notifyDataSetChanged makes sure the rebind it triggers uses the new
        // list and its size.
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
        // The price shows as given after a ¥ sign, so bidding_start_price 50 shows as "¥50".
        holder.range_tv.setText("¥"+xHomeSchoolVo.bidding_start_price);
        // A times_count of 0 shows only the count, e.g. "2次出价". Any other value appends " | 预计",
        // the result of FormatMissDayHome2(times_count), and "后结束".
        if(xHomeSchoolVo.times_count == 0){
            holder.address_tv2.setText(xHomeSchoolVo.user_bidding_counts +"次出价");
        }else{
            holder.address_tv2.setText(xHomeSchoolVo.user_bidding_counts +"次出价"+" | "+"预计"+DateUtils.FormatMissDayHome2(xHomeSchoolVo.times_count)+"后结束");
        }
        // The image goes into the rounded image view through GlideUtils without a separate corner
        // transform.
        GlideUtils.loadImage(context, xHomeSchoolVo.goods_image, holder.xcc_img_icon);
        // Each bind installs a new listener that captures this row's entry. With a null listener a
        // tap does nothing.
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
        // Returning the position as the view type keeps a holder with the row it was created for
        // when it is recycled.
        return position;
    }

    /**
     * Views are looked up once per inflated row. The bind only fills the image, title, jingle,
     * price and bid-count views.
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
