/*
 * Holds the WeChat app ID as one public string constant.
 */
package com.obtelin.software.wxapi;

/**
 * 微信开放平台分配给本应用的 AppID（发布时填入真实值）
 */
public class WXAppId {
    public static final String wxappid = "YOUR_WX_APP_ID";
}
