/*
 * Home page module with id, title, description and sort as strings, a nullable Integer
 * modules_type, and its list of YiMiHomeData links.
 */
package com.obtelin.software.model.home;

import java.util.List;

public class YiMiHomeDataModules {
    public String id;
    public String title;
    public String description;
    public Integer modules_type;
    public String sort;
    public List<YiMiHomeData> modules_link;
}
