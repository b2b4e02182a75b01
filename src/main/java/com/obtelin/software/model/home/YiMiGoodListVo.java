/*
 * Goods list entry with names, image and prices as strings; times_count is a primitive long, so it
 * reads 0 rather than null when unset.
 */
package com.obtelin.software.model.home;

public class YiMiGoodListVo {
    public String id;
    public String goods_name;
    public String goods_jingle;
    public String goods_image;
    public long times_count;
    public String bidding_start_price;
    public String user_bidding_price;
    public String user_bidding_counts;
}
