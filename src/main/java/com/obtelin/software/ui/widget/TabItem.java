package com.obtelin.software.ui.widget;

/**
 * {@link TabGroupView} 中的一个 tab：下标 id、文字和图标（selector，选中时换图）
 */
public class TabItem {
    public int id;
    public String text;
    public int drawable;
}
