/*
 * Two public fields read and written directly; invite_id is false until set.
 */
package com.obtelin.software.model;

import java.io.Serializable;

/**
 * 登录会员：user_id 为会员 id，invite_id 表示是否已绑定邀请人
 */
public class GeUserInfoVo implements Serializable {
    public String user_id;
    public boolean invite_id;
}
