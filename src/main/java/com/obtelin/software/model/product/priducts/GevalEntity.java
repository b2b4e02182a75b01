/*
 * Wraps a goods_eval_list of Geval records; PriductEntitys carries the same list field.
 */
package com.obtelin.software.model.product.priducts;

import java.util.List;

public class GevalEntity {
    public List<Geval> goods_eval_list;

}
