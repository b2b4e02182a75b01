/*
 * pay_pwd is a primitive boolean, false when unset, next to a balance string and a PayType list.
 */
package com.obtelin.software.model.payentity;

import java.util.List;

public class PaymentListVo {
    public boolean pay_pwd;
    public String balance;
    public List<PayType> pay_info;
}
