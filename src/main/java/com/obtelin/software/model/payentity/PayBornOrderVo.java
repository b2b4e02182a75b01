/*
 * Bond and order ids plus the same wxpay and alipay pair as WXAliPaySgin.
 */
package com.obtelin.software.model.payentity;

import com.obtelin.software.wxapi.WXEntity;

public class PayBornOrderVo {
    public String bond_id;
    public String order_id;
    public WXEntity wxpay;
    public String alipay;
}
