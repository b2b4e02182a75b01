/*
 * Compact product entry: id, name, two image fields and the user_bidding_price string.
 */
package com.obtelin.software.model.home;

public class YiMiHomeProduct {
    public String id;
    public String goods_name;
    public String goods_image;
    public String imgurl;
    public String user_bidding_price;
}
