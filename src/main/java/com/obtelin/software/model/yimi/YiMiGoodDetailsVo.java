/*
 * Carries a good's detail data with its bidding settings, the user's bid state and the bid
 * history, and makes it Parcelable. writeToParcel and the Parcel constructor form a matched pair
 * that walks one fixed field sequence, and CREATOR calls the constructor to rebuild an instance.
 * Only fields in that sequence survive a parcel trip. goods_storage, show_time_type and the three
 * spec lists are not written, so an unparceled copy has null for those strings and the empty lists
 * from their initializers.
 */
package com.obtelin.software.model.yimi;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtelin.software.model.guigep.SpecOptionsCurrentData;
import com.obtelin.software.model.guigep.SpecOptionsListVo;

import java.util.ArrayList;
import java.util.List;

public class YiMiGoodDetailsVo implements Parcelable {

    public String id;
    public String goods_name;
    public String goods_jingle;
    public List<String> goods_image;
    public String goods_body;
    public String goods_storage;
    public String bidding_maxlimit_price;
    public String bidding_start_price;  //开始竞价
    public String bidding_bond_price;
    public String bidding_markup_price;
    public String bidding_highest_count;
    public Integer bidding_state;
    public String show_time_type;
    public String bidding_delayed_time;
    public String user_bidding_time;
    public String user_bidding_price;

    public long times_count;
    public String bidding_count;
    /**
     * Rebuilt through YiMiGoodDetailsBindLog.CREATOR. writeTypedList stores a marker for null, so
     * a null list reads back as null, not empty.
     */
    public ArrayList<YiMiGoodDetailsBindLog> bidding_log = new ArrayList<>();
    public ArrayList<SpecOptionsListVo> spec_options = new ArrayList<>();
    public ArrayList<SpecOptionsCurrentData> current_spec = new ArrayList<>();
    public ArrayList<SpecOptionsCurrentData> spec_map = new ArrayList<>();
    public String goods_click;
    public String user_bidding_counts;


    /**
     * Reads must follow the write order exactly. For example, goods_click is read fourth even
     * though it is declared near the end.
     */
    protected YiMiGoodDetailsVo(Parcel in) {
        id = in.readString();
        goods_name = in.readString();
        goods_jingle = in.readString();
        goods_click = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so goods_image
        // can be null after unparceling.
        goods_image = in.createStringArrayList();
        goods_body = in.readString();
        bidding_maxlimit_price = in.readString();
        bidding_start_price = in.readString();
        bidding_bond_price = in.readString();
        bidding_markup_price = in.readString();
        bidding_highest_count = in.readString();
        bidding_delayed_time = in.readString();
        user_bidding_time = in.readString();
        user_bidding_price = in.readString();
        user_bidding_counts = in.readString();
        times_count = in.readLong();
        // bidding_state is a nullable Integer, so a flag byte comes first: 0 means null with no
        // int after it, and 1 means an int follows. For bidding_state = 2 the parcel holds byte 1
        // then int 2; for null it holds only byte 0. Skipping the flag read would shift every
        // later field.
        if (in.readByte() == 0) {
            bidding_state = null;
        } else {
            bidding_state = in.readInt();
        }
        bidding_count = in.readString();
        bidding_log = in.createTypedArrayList(YiMiGoodDetailsBindLog.CREATOR);

    }

    public static final Creator<YiMiGoodDetailsVo> CREATOR = new Creator<YiMiGoodDetailsVo>() {
        @Override
        public YiMiGoodDetailsVo createFromParcel(Parcel in) {
            return new YiMiGoodDetailsVo(in);
        }

        @Override
        public YiMiGoodDetailsVo[] newArray(int size) {
            return new YiMiGoodDetailsVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goods_name);
        dest.writeString(goods_jingle);
        dest.writeString(goods_click);
        dest.writeStringList(goods_image);
        dest.writeString(goods_body);
        dest.writeString(bidding_maxlimit_price);
        dest.writeString(bidding_start_price);
        dest.writeString(bidding_bond_price);
        dest.writeString(bidding_markup_price);
        dest.writeString(bidding_highest_count);
        dest.writeString(bidding_delayed_time);
        dest.writeString(user_bidding_time);
        dest.writeString(user_bidding_price);
        dest.writeString(user_bidding_counts);
        dest.writeLong(times_count);
        if (bidding_state == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bidding_state);
        }
        dest.writeString(bidding_count);
        dest.writeTypedList(bidding_log);

    }
}
