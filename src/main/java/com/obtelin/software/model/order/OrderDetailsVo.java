/*
 * Full order detail record covering amount, status, goods, shipping address, logistics and payment
 * fields.
 */
package com.obtelin.software.model.order;

import java.util.ArrayList;

public class OrderDetailsVo {
    public String id;
    public String add_time;
    public String amount;
    /**
     * Integer, so it can be null; unboxing it into an int throws NullPointerException.
     */
    public Integer state;
    public String goods_image;
    public String order_sn;
    public String shipping_true_name;
    public String shipping_phone;
    public String shipping_address;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    public long pay_second;
    public String goods_num;
    public String goods_name;
    /**
     * Starts as an empty list, so callers can iterate it without a null check unless a null is
     * assigned later.
     */
    public ArrayList<OrderShipListMsgVo> shipping_info = new ArrayList<>();//物流信息
    public String shipping_company;//物流公司
    public String shipping_sn;//物流单号
    public String shipping_state;//物流状态
    public String goods_id;
    public String shipping_time; //发货时间
    public String pay_time; //付款时间
    public String pay_type;
    public String trade_no;
}
