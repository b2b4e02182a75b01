/*
 * Holds two String amounts plus a list of GiftInfoListVo rows, which may be empty.
 */
package com.obtelin.software.model;

import java.util.List;

public class GiftInfoVo {

//    {
//        "consumption": "63.00",
//            "use_consumption": "0.00",
//            "list": []
//    }
   public String consumption;
   public String use_consumption;
   public List<GiftInfoListVo> list;
}
