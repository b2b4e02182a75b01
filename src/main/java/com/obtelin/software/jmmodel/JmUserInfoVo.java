/*
 * Read-only member profile exposed through getters; there are no setters, so the fields are filled
 * from outside, such as by a JSON converter.
 */
package com.obtelin.software.jmmodel;

import java.io.Serializable;

/**
 * 会员信息
 */
public class JmUserInfoVo implements Serializable {
    private String id;
    private String nickName;
    private String phone;
    private String inviteCode;
    /**
     * Kept as the raw string received, not as a parsed date.
     */
    private String createTime;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAvatar() {
        return avatar;
    }
}
