/*
 * Core product detail data: name and price strings, activity prices as doubles, counts and
 * purchase limits as ints, and two spec lists.
 */
package com.obtelin.software.model.product.priducts;

import java.util.List;

public class GoodInfo {
    public String goods_id;
    public String goods_name;
    public String goods_jingle;
    public String goods_price;
    public boolean voucher;
    public String gcgx_type;//活动类型
    /**
     * Both activity prices are primitive doubles, so they read 0.0 when unset.
     */
    public double gcgx_price;// 活动价
    public double gcgx_line_through_price;//原价
    public int evaluation_count;//评论数
    public int goods_salenum;//销量
    /**
     * spec holds flat SpecificationItem entries, while spec_detail nests SpecificationItem lists
     * under each SpecificationKey.
     */
    public List<SpecificationItem> spec;
    public List<SpecificationKey> spec_detail;
    public int cart; //购物车中的购买数量
    /**
     * The int limits default to 0 when unset, so a 0 here cannot be told apart from a missing
     * value.
     */
    public int lower_limit;// 购买下限
    public String down_price;  // 新券 最低价格
    public String xs_time; //欣赏时间
    public String remark;
    public int upper_limit;// 购买上限

    /**
     * Prints fields from goods_id through evaluation_count plus both spec lists; goods_salenum,
     * cart, the two limits, down_price, xs_time and remark are left out.
     */
    @Override
    public String toString() {
        return "GoodInfo{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_jingle='" + goods_jingle + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", voucher=" + voucher +
                ", gcgx_type='" + gcgx_type + '\'' +
                ", gcgx_price=" + gcgx_price +
                ", gcgx_line_through_price=" + gcgx_line_through_price +
                ", evaluation_count=" + evaluation_count +
                ", spec=" + spec +
                ", spec_detail=" + spec_detail +
                '}';
    }
}
