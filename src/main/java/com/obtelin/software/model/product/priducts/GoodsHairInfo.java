/*
 * Primitive boolean if_store, false when unset, with an if_store_cn string, area name and content.
 */
package com.obtelin.software.model.product.priducts;

public class GoodsHairInfo {
    public boolean if_store;
    public String if_store_cn;
    public String area_name;
    public String content;
}
