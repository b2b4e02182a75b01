/*
 * Serializable top-level category record whose child list holds its second-level CategoryVo
 * entries.
 */
package com.obtelin.software.ui.categoryutils;

import java.io.Serializable;
import java.util.List;

public class CategoryListVo implements Serializable {

    public String id;
    public String name;
    public String parent_id;
    public String sort;
    public String imgurl;

    public List<CategoryVo> child;
}
