/*
 * Browsed product record with ids, prices, category ids, image fields and browse time strings;
 * prices are strings, so any arithmetic needs parsing first.
 */
package com.obtelin.software.model.product;

public class Product {
    public String goods_id;
    public String goods_name;
    public String goods_promotion_price;
    public String goods_promotion_type;
    public String goods_marketprice;
    public String goods_price;
    public String goods_image;
    public String store_id;
    public String gc_id;
    public String gc_id_1;
    public String gc_id_2;
    public String gc_id_3;
    public String browsetime;
    public String goods_image_url;// 完整地址
    public String browsetime_day;
    public String browsetime_text;

    /**
     * Prints all sixteen fields as name='value' pairs in declaration order; a null field shows
     * inside quotes, e.g. goods_id='null', so a missing value and the literal text null look the
     * same in the output.
     */
    @Override
    public String toString() {
        return "Product{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_promotion_price='" + goods_promotion_price + '\'' +
                ", goods_promotion_type='" + goods_promotion_type + '\'' +
                ", goods_marketprice='" + goods_marketprice + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_image='" + goods_image + '\'' +
                ", store_id='" + store_id + '\'' +
                ", gc_id='" + gc_id + '\'' +
                ", gc_id_1='" + gc_id_1 + '\'' +
                ", gc_id_2='" + gc_id_2 + '\'' +
                ", gc_id_3='" + gc_id_3 + '\'' +
                ", browsetime='" + browsetime + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                ", browsetime_day='" + browsetime_day + '\'' +
                ", browsetime_text='" + browsetime_text + '\'' +
                '}';
    }
}
