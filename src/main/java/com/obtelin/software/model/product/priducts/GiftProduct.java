/*
 * Gift line linking a goods id, a common id and the gift goods, with name, image, amount, storage
 * and num strings.
 */
package com.obtelin.software.model.product.priducts;

public class GiftProduct {
    public String gift_id;
    public String goods_id;
    public String goods_commonid;
    public String gift_goodsid;
    public String gift_goodsname;
    public String gift_goodsimage;
    public String gift_amount;
    public String goods_storage;
    public String goods_image_url;
    public String goods_name;
    public String goods_num;

    /**
     * Prints nine of the eleven fields; goods_name and goods_num are not included, so they never
     * appear in this output.
     */
    @Override
    public String toString() {
        return "GiftProduct{" +
                "gift_id='" + gift_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_commonid='" + goods_commonid + '\'' +
                ", gift_goodsid='" + gift_goodsid + '\'' +
                ", gift_goodsname='" + gift_goodsname + '\'' +
                ", gift_goodsimage='" + gift_goodsimage + '\'' +
                ", gift_amount='" + gift_amount + '\'' +
                ", goods_storage='" + goods_storage + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                '}';
    }
}
