/*
 * Pairs one named entry's value with its list of log rows.
 */
package com.obtelin.software.model;

import java.util.List;

public class GeZiChanLogVo {

    public String name;
    public String uval;
    public String val;
    public List<GeZiChanLogLists> list;
}
