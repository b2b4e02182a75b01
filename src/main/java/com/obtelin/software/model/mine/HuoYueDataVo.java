/*
 * Wraps a list of HuoYueData entries together with total and day strings.
 */
package com.obtelin.software.model.mine;

import java.util.List;

public class HuoYueDataVo {
    public List<HuoYueData> list;
    public String total;
    public String day;
}
