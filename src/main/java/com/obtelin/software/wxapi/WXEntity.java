/*
 * Holds seven WeChat pay fields read from JSON. Gson maps the key package onto packageValue, since
 * package is a Java keyword.
 */
package com.obtelin.software.wxapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器下发的微信支付参数
 */
public class WXEntity implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
