/*
 * Parcelable logistics message with three strings, so entries can be written to and rebuilt from
 * an Android Parcel.
 */
package com.obtelin.software.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderShipListMsgVo implements Parcelable {

    public String time;
    public String ftime; //时间
    public String context;//详情

    /**
     * Reads time, ftime and context in the same order writeToParcel writes them; changing one
     * order without the other swaps the values.
     */
    protected OrderShipListMsgVo(Parcel in) {
        time = in.readString();
        ftime = in.readString();
        context = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<OrderShipListMsgVo> CREATOR = new Creator<OrderShipListMsgVo>() {
        @Override
        public OrderShipListMsgVo createFromParcel(Parcel in) {
            return new OrderShipListMsgVo(in);
        }

        @Override
        public OrderShipListMsgVo[] newArray(int size) {
            return new OrderShipListMsgVo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the read order in the constructor.
        parcel.writeString(time);
        parcel.writeString(ftime);
        parcel.writeString(context);
    }
}
