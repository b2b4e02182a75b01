/*
 * One home page link item: two colors, title, price, image, link target and a nullable Integer
 * link_type.
 */
package com.obtelin.software.model.home;

public class YiMiHomeData {
    public String min_color;
    public String start_color;
    public String title;
    public String price;
    public String imgurl;
    public String link;// 跳转链接
    public Integer link_type;

}
