/*
 * Same four ledger strings as MineCommissionData, declared in a different order.
 */
package com.obtelin.software.model.mine;

public class UserBalanceInfo {


    public String lg_av_amount;
    public String lg_balance;
    public String add_time;
    public String lg_desc;
}
