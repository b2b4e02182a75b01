/*
 * Plain public-field holder; Serializable lets it be put into Intent extras or a Bundle.
 */
package com.obtelin.software.model.product;

import java.io.Serializable;

/**
 * 评价图片：大图浏览页每页显示的图片地址与文字
 */
public class Review implements Serializable {
    public String reviewContent;
    public String reviewImage;
}
