/*
 * One ledger line: available amount, balance, description and time as strings.
 */
package com.obtelin.software.model.mine;

public class MineCommissionData {

    public String lg_av_amount;
    public String lg_balance;
    public String lg_desc;
    public String add_time;
}
