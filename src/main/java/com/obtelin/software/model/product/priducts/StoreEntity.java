/*
 * Groups three StoreDesccredit ratings: desc, service and delivery.
 */
package com.obtelin.software.model.product.priducts;

public class StoreEntity {
    public StoreDesccredit store_desccredit;
    public StoreDesccredit store_servicecredit;
    public StoreDesccredit store_deliverycredit;

    /**
     * String concatenation calls each StoreDesccredit toString; a null rating prints as null
     * rather than throwing.
     */
    @Override
    public String toString() {
        return "StoreEntity{" +
                "store_desccredit=" + store_desccredit +
                ", store_servicecredit=" + store_servicecredit +
                ", store_deliverycredit=" + store_deliverycredit +
                '}';
    }
}
