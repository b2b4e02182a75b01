/*
 * Wraps the goodsbrowse_list of Product records; the list is null until set.
 */
package com.obtelin.software.model.product;

import java.util.List;

public class ProductEntity {
    public List<Product> goodsbrowse_list;
}
