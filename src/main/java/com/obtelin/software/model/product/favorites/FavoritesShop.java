/*
 * One favorited store: id, name, avatar URL, collect and goods counts as strings, and two fav time
 * strings.
 */
package com.obtelin.software.model.product.favorites;

public class FavoritesShop {
    public String store_id;
    public String store_name;
    public String store_avatar_url;
    public String store_collect;
    public String goods_count;
    public String fav_time_text;
    public String fav_time;

}
