/*
 * One favorited product: fav id, goods id and name, price, image URL and store id.
 */
package com.obtelin.software.model.product.favorites;

public class FavoritesProduct {
    public String fav_id;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_image_url;
    public String store_id;
}
