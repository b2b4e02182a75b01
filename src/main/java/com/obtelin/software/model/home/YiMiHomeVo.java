/*
 * Top level home page container with banner and category items, modules and product entries, each
 * a list that stays null until set.
 */
package com.obtelin.software.model.home;

import java.util.List;

public class YiMiHomeVo {
    public List<YiMiHomeData> home_banner;
    public List<YiMiHomeData> home_cats;
    public List<YiMiHomeDataModules> home_modules;
    public List<YiMiHomeProduct> home_goods;
}
