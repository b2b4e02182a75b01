/*
 * Read-only image record: the fields have no setters, so instances are filled field by field from
 * outside, for example by a JSON converter such as Gson.
 */
package com.obtelin.software.jmmodel;

import java.io.Serializable;

/**
 * 加密图像：shareStauts 1 广场可见、0 仅自己可见；stauts 1 禁用、0 正常
 */
public class JmEnpicVo implements Serializable {
    private String id;
    private String enpicTitle;
    private String enpicUrl;
    private String enpicPwd;
    /**
     * 1 means visible on the square and 0 visible only to the owner; nothing here restricts the
     * value to those two.
     */
    private int shareStauts;
    /**
     * 1 means disabled and 0 normal.
     */
    private int stauts;
    private String nickName;
    private String avatar;
    /**
     * Kept as the raw string received; nothing here parses it.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getEnpicTitle() {
        return enpicTitle;
    }

    public String getEnpicUrl() {
        return enpicUrl;
    }

    public String getEnpicPwd() {
        return enpicPwd;
    }

    public int getShareStauts() {
        return shareStauts;
    }

    public int getStauts() {
        return stauts;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }
}
