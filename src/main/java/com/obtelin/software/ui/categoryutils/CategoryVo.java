/*
 * Serializable second-level category record with public string fields and no child list, shown as
 * one grid cell.
 */
package com.obtelin.software.ui.categoryutils;

import java.io.Serializable;

public class CategoryVo implements Serializable {

    public String id;
    public String name;
    public String parent_id;
    public String sort;
    public String imgurl;
}
