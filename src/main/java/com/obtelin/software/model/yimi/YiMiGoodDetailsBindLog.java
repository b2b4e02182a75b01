/*
 * Holds one entry of the bidding_log list in YiMiGoodDetailsVo as four strings and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, because CREATOR rebuilds each entry by reading the strings back in
 * sequence.
 */
package com.obtelin.software.model.yimi;

import android.os.Parcel;
import android.os.Parcelable;

public class YiMiGoodDetailsBindLog implements Parcelable {

    public String price;
    public String text;
    public String nick_name;
    public String add_time;

    public YiMiGoodDetailsBindLog() {

    }

    public YiMiGoodDetailsBindLog(String price, String text, String nick_name, String add_time) {
        this.price = price;
        this.text = text;
        this.nick_name = nick_name;
        this.add_time = add_time;
    }

    /**
     * Reads in the exact order writeToParcel writes: price, text, nick_name, add_time. Swapping
     * two reads would silently swap those values. A null written by writeString reads back as
     * null.
     */
    protected YiMiGoodDetailsBindLog(Parcel in) {
        price = in.readString();
        text = in.readString();
        nick_name = in.readString();
        add_time = in.readString();
    }

    /**
     * YiMiGoodDetailsVo passes this to createTypedArrayList to rebuild each bidding_log entry.
     */
    public static final Creator<YiMiGoodDetailsBindLog> CREATOR = new Creator<YiMiGoodDetailsBindLog>() {
        @Override
        public YiMiGoodDetailsBindLog createFromParcel(Parcel in) {
            return new YiMiGoodDetailsBindLog(in);
        }

        @Override
        public YiMiGoodDetailsBindLog[] newArray(int size) {
            return new YiMiGoodDetailsBindLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(text);
        dest.writeString(nick_name);
        dest.writeString(add_time);
    }

    @Override
    public String toString() {
        return "YiMiGoodDetailsBindLog{" +
                "price='" + price + '\'' +
                ", text='" + text + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", add_time='" + add_time + '\'' +
                '}';
    }
}
