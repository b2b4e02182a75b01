/*
 * Top level product detail container tying together GoodInfo, evaluations, store info, commended
 * goods, hair info and gifts.
 */
package com.obtelin.software.model.product.priducts;

import java.util.List;
import java.util.Map;

/**
 * 商品详情  实体
 */
public class PriductEntitys {
    public GoodInfo goods_info;
    /**
     * String to string map, null until set.
     */
    public Map<String, String> spec_list;
    public List<Geval> goods_eval_list;
    public StoreProduct store_info;
    public List<CommendGoods> goods_commend_list;
    public GoodsHairInfo goods_hair_info;
    public List<GiftProduct> gift_array;
    public String goods_image;
    /**
     * Primitive boolean, so it reads false when unset.
     */
    public boolean is_favorate;
}
