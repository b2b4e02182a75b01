package com.obtelin.software.model;

public class XHomeArticleVo {
//    articleContext	String	正文内容                    无          否
//    articleImg	String	图片                    无          否
//    articleTitle	String	标题                    无          否
//    createTime	String	创建时间                    无          否
//    schoolName	String	院校名字                    无          否

    public String articleContext;
    /**
     * All fields are text. createTime is kept as a string and is not parsed into a date.
     */
    public String articleImg;
    public String articleTitle;
    public String createTime;
    public String schoolName;
}
