/*
 * Holds a WXEntity under wxpay and an alipay string side by side.
 */
package com.obtelin.software.model.order;

import com.obtelin.software.wxapi.WXEntity;

public class WXAliPaySgin {
    public WXEntity wxpay;
    public String alipay;
}
