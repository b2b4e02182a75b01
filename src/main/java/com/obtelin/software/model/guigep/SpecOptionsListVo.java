/*
 * A key and value pair that also carries a nested list of SpecOptionsVo options; the list is null
 * until set.
 */
package com.obtelin.software.model.guigep;

import java.util.List;

public class SpecOptionsListVo {
    public String key;
    public String val;
    public List<SpecOptionsVo> options;


}
