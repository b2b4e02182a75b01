/*
 * Holds two separate lists of UserBalanceInfo plus three String summary fields; no code here links
 * the two lists.
 */
package com.obtelin.software.model;

import com.obtelin.software.model.mine.UserBalanceInfo;

import java.util.List;

public class GiftBonusVo {

   public  List<UserBalanceInfo> list;
   public  List<UserBalanceInfo> list2;
   public String total_amount;
   public String total_user;
   public String area_name;
}
