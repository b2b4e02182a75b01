/*
 * Today, yestoday and month totals as strings, plus the MineCommissionData lines.
 */
package com.obtelin.software.model.mine;

import java.util.List;

public class MineCommissionVo {

    public String today;
    public String yestoday;
    public String month;
    public List<MineCommissionData> list;
}
