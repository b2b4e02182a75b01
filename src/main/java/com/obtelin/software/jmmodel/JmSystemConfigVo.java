/*
 * A single configuration entry exposed through getters only; the value stays a string, so callers
 * parse it into whatever type the entry needs.
 */
package com.obtelin.software.jmmodel;

import java.io.Serializable;

/**
 * 系统配置项：code 为配置名，value 为配置值
 */
public class JmSystemConfigVo implements Serializable {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
