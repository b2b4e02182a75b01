/*
 * Serializable spec value entry: spec id and name plus value id and name.
 */
package com.obtelin.software.model.product.priducts;

import java.io.Serializable;

public class SpecificationItem implements Serializable {
    public String specName;
    public String specId;
    public String specValueId;
    public String specValueName;

    /**
     * Prints all four fields; SpecificationKey's toString reaches this method for each entry of
     * specValues.
     */
    @Override
    public String toString() {
        return "SpecificationItem{" +
                "specName='" + specName + '\'' +
                ", specId='" + specId + '\'' +
                ", specValueId='" + specValueId + '\'' +
                ", specValueName='" + specValueName + '\'' +
                '}';
    }
}
