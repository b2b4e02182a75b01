/*
 * One combination of chosen specification values. items has no setter, so it is filled from
 * outside; getIds turns an item list into the numeric value ids.
 */
package com.obtelin.software.ui.activity.product.guige.product;

import com.obtelin.software.model.product.priducts.SpecificationItem;

import java.util.List;

/**
 * 一种规格组合：每个规格组选中的一项
 */
public class Specification {

    private List<SpecificationItem> items;

    public List<SpecificationItem> getItems() {
        return items;
    }

    /**
     * 组合中各项的规格值 id，按项的顺序
     */
    public static int[] getIds(List<SpecificationItem> items) {
        // Keeps the items' order, e.g. ids "12" and "7" give [12, 7]; an empty list gives an empty
        // array, and a null or non-numeric id throws NumberFormatException.
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.parseInt(items.get(i).specValueId);
        }
        return ids;
    }
}
