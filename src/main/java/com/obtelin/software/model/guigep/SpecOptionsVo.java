/*
 * One option entry: key, value and a selected marker, all kept as strings.
 */
package com.obtelin.software.model.guigep;

public class SpecOptionsVo {
    public String key;
    public String val;
    public String selected;
}
