/*
 * Serializable spec group: id, name and a list of SpecificationItem values; serializing it also
 * serializes that list, so the list instance must itself be Serializable.
 */
package com.obtelin.software.model.product.priducts;

import java.io.Serializable;
import java.util.List;

public class SpecificationKey implements Serializable {
    public String specId;
    public String specName;
    public List<SpecificationItem> specValues;

    /**
     * The nested list prints through each SpecificationItem toString, so the output holds every
     * value inline.
     */
    @Override
    public String toString() {
        return "SpecificationKey{" +
                "specId='" + specId + '\'' +
                ", specName='" + specName + '\'' +
                ", specValues=" + specValues +
                '}';
    }
}
