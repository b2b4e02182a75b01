/*
 * Adapter for the list of category names that highlights the single row whose position equals
 * selectItem. setSelectItem only stores the index, so the highlight moves only when the caller
 * asks the adapter to redraw.
 */
package com.obtelin.software.ui.categoryutils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelin.software.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	private int selectItem=0;//列表默认是第一个


	public MenuAdapter(Context context, List<String> foodDatas) {
		this.list = foodDatas;
		this.context = context;
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * An index outside the list leaves no row highlighted.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// Unlike the category adapters, there is no null check here, so the list passed to the
		// constructor must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_menu, null);
			holder.tv_name = convertView.findViewById(R.id.item_name);
			holder.item_bor =  convertView.findViewById(R.id.item_bor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The selected row shows its marker view, a white background and the accent text colour.
		// All other rows have these reset because a recycled view may still carry the selected
		// style.
		if(position==selectItem){
			holder.item_bor.setVisibility(View.VISIBLE);
			holder.tv_name.setBackgroundColor(Color.WHITE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.c_C51722));
		}else{
			holder.item_bor.setVisibility(View.GONE);
			holder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.c_FAFAFA));
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.c_333333));
		}


		holder.tv_name.setText(list.get(position));
		return convertView;
	}

	static class ViewHolder {
		private View item_bor;
		private TextView tv_name;

	}
}
