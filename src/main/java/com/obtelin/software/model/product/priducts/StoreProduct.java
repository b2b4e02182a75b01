/*
 * Store id and name plus a StoreEntity holding its three credit ratings.
 */
package com.obtelin.software.model.product.priducts;

public class StoreProduct {
    public StoreEntity store_credit;
    public String store_id;
    public String store_name;
}
