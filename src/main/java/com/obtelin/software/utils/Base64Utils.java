/*
 * Provides Base64 helpers over UTF-8 text. It also has a decoder that strips a key-sized tail from
 * a string, reverses the rest and Base64-decodes it.
 */
package com.obtelin.software.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    public static String encodeToString(String info){
        String s = "";
        try {
            s = Base64.encodeToString(info.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getDecodeInfo(String key,String info){
        String s = "";
        //base64 编码
        String encodedKey =encodeToString(key);
        //切割字符串
        String cut = info.substring(0,info.length()-(encodedKey.length() -1 ));
        //字符串翻转
        StringBuilder builder=new StringBuilder(cut);
        String reversed =builder.reverse().toString();
        //base64 解码
        s = new String(decodeToString(reversed));


        return s;
    }

    public static String decodeToString(String info){
        String s = "";
        try {
            // The decoded bytes become a String in the platform default charset.
            s = new String(Base64.decode(info.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
