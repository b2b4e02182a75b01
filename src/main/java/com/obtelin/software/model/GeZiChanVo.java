/*
 * Holds four String totals and a list of GeZiChanLists rows; values may be empty, as today_income
 * and the list are in the sample.
 */
package com.obtelin.software.model;

import java.util.List;

public class GeZiChanVo {
//    "total": "114688.00",
//            "income": "8.00",
//            "today_income": "",
//            "acc_pop": "0.00",
//            "list": []
    public String total;
    public String income;
    public String today_income;
    public String acc_pop;

    public List<GeZiChanLists> list;
}
