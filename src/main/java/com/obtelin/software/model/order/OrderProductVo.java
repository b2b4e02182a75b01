/*
 * Order list row; amount is a primitive double, so it reads 0.0 when unset, unlike the null string
 * fields.
 */
package com.obtelin.software.model.order;

public class OrderProductVo {

    public String id; //订单id
    public String bidding_sn; //竞价编号
    public String bond_sn; //保证金编号
    public String add_time;
    public double amount;
    /**
     * Nullable Integer, unlike the primitive pay_second below, which defaults to 0.
     */
    public Integer state;
    public String goods_id;
    public long pay_second;
    public String order_sn;
    public String goods_image; //返回封面图片
    public String goods_name; // 商品名称
    public String goods_num; // 购买数量
}
