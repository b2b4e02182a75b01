/*
 * Wrapper holding a favorites_list of FavoritesProduct entries.
 */
package com.obtelin.software.model.product.favorites;

import java.util.List;

public class FavoritesProductEntity {
    public List<FavoritesProduct> favorites_list;
}
