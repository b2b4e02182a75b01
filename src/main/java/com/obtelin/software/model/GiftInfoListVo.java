/*
 * One list row with a title, a time and two amounts, all kept as String.
 */
package com.obtelin.software.model;

public class GiftInfoListVo {
//    "title": "消费奖（激活后）",
//            "total_amount": "6.21",
//            "add_time": "2020-08-11 16:38:58",
//            "give_amount": "6.21"

   public String title;
   public String total_amount;
   public String add_time;
   public String give_amount;
}
