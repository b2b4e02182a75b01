/*
 * One withdrawal request: submit time, amount, bank account details and a state, all kept as
 * strings.
 */
package com.obtelin.software.model.mine;

public class UserBalanceInfoVo {

    public String add_time;//提交申请时间
    public String amount;//提现金额
    public String bank_name;
    public String card_number;
    public String account_name;
    public String state;
    public String branch_name;
}
