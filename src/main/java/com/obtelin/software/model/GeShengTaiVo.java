/*
 * Holds one record as ten public String fields with no logic; numeric-looking values such as num
 * and the two time fields stay text and must be parsed before any arithmetic or comparison.
 */
package com.obtelin.software.model;

public class GeShengTaiVo {


    /**
     * id : 54
     * num : 18.00
     * state : 1
     * ex_usdt : 0.00
     * ac_usdt : 0.00
     * up_time : 1603263657
     * add_time : 1599836713
     * ex_gm_price : 0.00
     * total_com_usdt_num : 36.00
     * surplus_com_usdt_num : 14.40
     */

    public String id;
    public String num;
    public String state;
    public String ex_usdt;
    public String ac_usdt;
    public String up_time;
    public String add_time;
    public String ex_gm_price;
    public String total_com_usdt_num;
    public String surplus_com_usdt_num;
}
