/*
 * Mutable holder for one picker entry. The pinyin is stored as given, not derived from the name
 * here, so whoever builds the list must set it for sorting and the letter index.
 */
package com.obtelin.software.ui.activity.address.citypicker.model;

/**
 * 选择器列表中的一个地区：id、名称和名称的拼音（用于排序和字母索引）
 */
public class City {
    private String id;
    private String name;
    private String pinyin;

    /**
     * Every field stays null until its setter is called.
     */
    public City() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
