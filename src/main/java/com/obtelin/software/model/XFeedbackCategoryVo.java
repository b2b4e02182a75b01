package com.obtelin.software.model;

public class XFeedbackCategoryVo {
//    categoryDescribe	String	类别描述                    无          否
//    createTime	String	创建时间                    无          否
//    createUser	String	创建人                    无          否
//    status	Integer	状态(0:正常 1:禁用)                    无          否
//    updateTime	String	更新时间                    无          否
//    updateUser	String	更新人                    无          否
//    value	String	类别ID                    无          否

    public String categoryDescribe;
    public String createTime;
    public String createUser;
    /**
     * status is an Integer, so a missing value stays null and throws on unboxing.
     */
    public Integer status;
    public String updateTime;
    public String updateUser;
    public String value;

    /**
     * isCheck is not among the fields in the table above. It starts false for every instance.
     */
    public boolean isCheck=false;
}
