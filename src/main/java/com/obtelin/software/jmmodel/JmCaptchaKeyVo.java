package com.obtelin.software.jmmodel;

import java.io.Serializable;

/**
 * 图形验证码的 key，发送短信验证码时作为 captchaKey 回传
 */
public class JmCaptchaKeyVo implements Serializable {
    public String captchaKey;
}
