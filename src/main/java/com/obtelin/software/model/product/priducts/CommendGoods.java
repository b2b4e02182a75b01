/*
 * Small goods entry with id, name, two price strings and an image URL.
 */
package com.obtelin.software.model.product.priducts;

public class CommendGoods {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_promotion_price;
    public String goods_image_url;

    /**
     * Lists all five fields as name='value' pairs, so a null value prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "CommendGoods{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_promotion_price='" + goods_promotion_price + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                '}';
    }
}
