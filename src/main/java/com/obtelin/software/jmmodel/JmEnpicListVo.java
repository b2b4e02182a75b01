/*
 * Holds one page of image records together with its page number.
 */
package com.obtelin.software.jmmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 一页加密图像
 */
public class JmEnpicListVo implements Serializable {
    public List<JmEnpicVo> records;
    public int currentPage;
}
