/*
 * Record with order number, amount and time strings and a nullable Integer bonus_state.
 */
package com.obtelin.software.model.mine;

public class ChouJiangVo {
    public String order_sn;
    public String bonus_amount;
    public Integer bonus_state;
    public String add_time;
}
