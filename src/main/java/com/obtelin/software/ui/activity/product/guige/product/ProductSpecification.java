/*
 * Holds a product's specification keys and its list of specification combinations, and matches a
 * user's choice to one combination. createSpecificationArray and checkExist both copy a default
 * item list, swapping in the new item whose specId matches. checkExist then compares the id array
 * of that copy with the items of each stored Specification. setSpecificationValues must be called
 * before checkExist.
 */
package com.obtelin.software.ui.activity.product.guige.product;

import com.obtelin.software.model.product.priducts.SpecificationItem;
import com.obtelin.software.model.product.priducts.SpecificationKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 产品规格
 *
 */
public class ProductSpecification {

    private List<SpecificationKey> keys;// 物品规格名称 类：型号、颜色、配置

    private List<Specification> specificationValues;// 规格参数

    public List<SpecificationKey> getKeys() {
        return keys;
    }

    public void setKeys(List<SpecificationKey> keys) {
        this.keys = keys;
    }

    public void setSpecificationValues(List<Specification> specificationValues) {
        this.specificationValues = specificationValues;
    }

    public List<Specification> getSpecificationValues() {
        return specificationValues;
    }

    /**
     * Only the item sharing specId with the selection is replaced, so order and length follow
     * defaultArray; for example, [color red, size M] with selection color blue gives [color blue,
     * size M].
     */
    public static List<SpecificationItem> createSpecificationArray(List<SpecificationItem> defaultArray, SpecificationItem selectedSpecification) {

        List<SpecificationItem> newArray = new ArrayList<SpecificationItem>();

        for (SpecificationItem item : defaultArray) {
            if (item.specId == selectedSpecification.specId) {
                newArray.add(selectedSpecification);
            } else {
                newArray.add(item);
            }
        }

        return newArray;
    }

    public Specification checkExist(List<SpecificationItem> defaultArray, SpecificationItem newSpecification) {

        List<SpecificationItem> newArray = new ArrayList<SpecificationItem>();

        for (SpecificationItem item : defaultArray) {

            // A null selection leaves the copy equal to defaultArray.
            if (newSpecification != null && item.specId == newSpecification.specId) {
                newArray.add(newSpecification);
            } else {
                newArray.add(item);
            }
        }

        // The first matching Specification in list order is returned; if none matches, the result
        // is null.
        for (Specification specification : specificationValues) {
            if (equats(specification.getItems(), newArray)) return specification;
        }

        return null;
    }

    private boolean equats(List<SpecificationItem> specifications, List<SpecificationItem> newSpecification) {
        int[] ids = Specification.getIds(specifications);
        int[] newIds = Specification.getIds(newSpecification);

        // The comparison depends on order, so ids [3,7] do not match [7,3], and lists of different
        // lengths never match.
        return Arrays.equals(ids, newIds);
    }
}
