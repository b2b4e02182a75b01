/*
 * Wrapper holding a favorites_list of FavoritesShop entries, the same field name
 * FavoritesProductEntity uses.
 */
package com.obtelin.software.model.product.favorites;

import java.util.List;

public class FavoritesShopEntity {
    public List<FavoritesShop> favorites_list;

}
