/*
 * Backs an alphabetical city ListView in which a letter header appears above the first city of
 * each pinyin initial. The constructor and setData scan the list once. They record in
 * letterIndexes the first position of each initial, so getLetterPosition can jump there. getView
 * repeats the same comparison with the previous row to show or hide the header. getKeywordPosition
 * finds the first city whose name holds a keyword, and clicks on a name go to an
 * OnCityClickListener set by the caller.
 */
package com.obtelin.software.ui.activity.address.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.address.citypicker.model.City;
import com.obtelin.software.ui.activity.address.citypicker.model.LocateState;
import com.obtelin.software.ui.activity.address.citypicker.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择ListView adapter
 */
public class CityListAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> mCities;
    private LayoutInflater inflater;
    private OnCityClickListener onCityClickListener;
    /**
     * Maps an initial to the position where it begins. If an initial reappears after another one,
     * the later position overwrites the earlier one.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Has one slot per city: it holds the initial at each position where a new initial begins and
     * null everywhere else.
     */
    private String[] sections;

    public CityListAdapter(Context context, List<City> list) {
        mContext = context;
        mCities = list;
        inflater = LayoutInflater.from(context);

        // Only the local variable is replaced; mCities keeps null, which getCount and getItem
        // treat as an empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
        final int size = list.size();
        letterIndexes = new HashMap<>();
        sections = new String[size];

        for (int i = 0; i < size; i++) {
            //当前汉语拼音首字母
            String currentLetter = PinyinUtils.getFirstLetter(list.get(i).getPinyin());
            //上个汉语拼音首字母，如果不存在为空字符串
            String previousLetter = i >= 1 ? PinyinUtils.getFirstLetter(list.get(i - 1).getPinyin()) : "";
            // Position 0 is compared with the empty string. If the initials come out as A, A, B,
            // this gives letterIndexes {A=0, B=2} and sections [A, null, B].
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, i);
                sections[i] = currentLetter;
            }
        }
    }

    /**
     * Runs the constructor's scan on the new list, then redraws. Unlike the constructor, it needs
     * a non-null list because size() is called on it directly.
     */
    public void setData(List<City> list) {
        mCities = list;
        letterIndexes.clear();
        final int size = list.size();
        sections = new String[size];
        for (int i = 0; i < size; i++) {
            String currentStr = PinyinUtils.getFirstLetter(list.get(i).getPinyin());
            String previousStr = i >= 1 ? PinyinUtils.getFirstLetter(list.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previousStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        notifyDataSetChanged();
    }

    private static final int VIEW_TYPE_COUNT = 3;

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 get types 0 and 1, and every later position gets type 2; for example,
        // position 7 gives 2. ListView reuses a view only for a row of the same type.
        return position >= 2 ? 2 : position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Caches the header and name TextViews of one item_city_listview row in the row's tag.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    /**
     * 更新定位状态
     */
    public void updateLocateState(int state, String city) {
        // Stores the new state and city, then redraws every visible row.
        this.locateState = state;
        this.locatedCity = city;
        this.notifyDataSetChanged();
    }

    /**
     * 获取首字母所在位置
     *
     * @return -1不存在
     */
    public int getLetterPosition(String section) {
        Integer letterPosition = letterIndexes.get(section);
        // Returns -1 for an initial no city in the list begins with.
        return letterPosition == null ? -1 : letterPosition;
    }

    /**
     * 获取关键字第一次出现的位置
     *
     * @param keyword
     * @return -1不存在
     */
    public int getKeywordPosition(String keyword) {
        final int size = mCities.size();
        // Rows are checked in list order, so with several matches the lowest position is returned.
        // A name containing the keyword anywhere counts as a match.
        for (int i = 0; i < size; i++) {
            final String city = mCities.get(i).getName();
            if (city.startsWith(keyword) || city.contains(keyword)) {
                return i;
            }
        }
        //不存在
        return -1;
    }
    private String locatedCity;
    /**
     * Starts as LOCATING until updateLocateState supplies another state.
     */
    private int locateState = LocateState.LOCATING;

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
            viewHolder = new CityViewHolder();
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        final City city = mCities.get(position);
        viewHolder.name.setText(city.getName());
        String currentStr = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
        String previousStr = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
        // The header shows only where the initial differs from the previous row's, matching the
        // positions letterIndexes records. For example, with initials A, A, B, rows 0 and 2 show A
        // and B and row 1 hides its header.
        if (!TextUtils.equals(currentStr, previousStr)) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(currentStr);
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }

        // Only the name view is clickable. The listener captures this row's position and city, so
        // the callback receives the item the row displays at bind time.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(position, city);
                }
            }
        });
        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(int position, City city);
    }
}
