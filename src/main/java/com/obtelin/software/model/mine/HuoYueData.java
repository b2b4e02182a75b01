/*
 * One entry with a bidding number, a markup price and a time, all strings.
 */
package com.obtelin.software.model.mine;

public class HuoYueData {

    public String bidding_sn;
    public String markup_price;
    public String add_time;
}
