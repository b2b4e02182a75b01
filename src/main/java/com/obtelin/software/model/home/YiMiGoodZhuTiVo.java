/*
 * Titled group with an image URL and a list of YiMiGoodListVo entries.
 */
package com.obtelin.software.model.home;

import java.util.List;

public class YiMiGoodZhuTiVo {
    public String special_title;
    public String imgurl;
    public List<YiMiGoodListVo> goods_list;
}
