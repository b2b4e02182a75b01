package com.obtelin.software.model;

public class XHomeArticleCateGoryVo {
//    categoryDescribe	String	类别描述                    无          否
//    status	String	状态(0:正常 1:禁用)                    无          否
//    value	String	类别ID                    无          否

    public String categoryDescribe;
    /**
     * status is a String here, unlike the Integer status in XFeedbackCategoryVo.
     */
    public String status;
    public String value;
}
