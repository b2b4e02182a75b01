/*
 * Pair of pay_type and pay_name strings.
 */
package com.obtelin.software.model.payentity;

public class PayType {
    public String pay_type;
    public String pay_name;
}
