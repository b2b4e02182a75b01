/*
 * Groups two lists of url and link pairs, one for products and one for banners.
 */
package com.obtelin.software.model;

import java.util.List;

public class GeHomeProductVo {
    public List<GeMiNiValueVo> product;
    public List<GeMiNiValueVo> banner;
}
