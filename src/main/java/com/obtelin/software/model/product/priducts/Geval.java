/*
 * One evaluation record: a primitive int score, time and author strings, content, avatar, a second
 * time string, and four image URL lists.
 */
package com.obtelin.software.model.product.priducts;

import java.util.List;

public class Geval {

    /**
     * Primitive int, so it reads 0 when the value was never set.
     */
    public int geval_scores;
    public String geval_addtime_date;    //发表时
    public String geval_addtime;
    public String geval_frommembername;//评价人
    public String geval_content;//评价内容
    public String member_avatar;// 评论人头像
    public String geval_addtime_again_date;//追评
    /**
     * The 240 and 1024 lists and their again variants are separate lists; nothing here keeps them
     * the same length or order.
     */
    public List<String> geval_image_240;
    public List<String> geval_image_1024;
    public List<String> geval_image_again_240;
    public List<String> geval_image_again_1024;

    /**
     * Prints every field; the score is unquoted and the lists use their own toString, so a list
     * shows as [a, b] and an unset one as null.
     */
    @Override
    public String toString() {
        return "Geval{" +
                "geval_scores=" + geval_scores +
                ", geval_addtime_date='" + geval_addtime_date + '\'' +
                ", geval_addtime='" + geval_addtime + '\'' +
                ", geval_frommembername='" + geval_frommembername + '\'' +
                ", geval_content='" + geval_content + '\'' +
                ", member_avatar='" + member_avatar + '\'' +
                ", geval_addtime_again_date='" + geval_addtime_again_date + '\'' +
                ", geval_image_240=" + geval_image_240 +
                ", geval_image_1024=" + geval_image_1024 +
                ", geval_image_again_240=" + geval_image_again_240 +
                ", geval_image_again_1024=" + geval_image_again_1024 +
                '}';
    }
}
