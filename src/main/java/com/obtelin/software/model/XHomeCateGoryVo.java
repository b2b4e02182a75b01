package com.obtelin.software.model;

public class XHomeCateGoryVo {
//    categoryDescribe	String	类别描述                    无          是
//    categoryUrl	String	类别图片                    无          是
//    schoolNum	String	每个类别学校数量                    无          是
//    value	String	类别ID                    无          是

   public String categoryDescribe;
   public String categoryUrl;
   /**
    * schoolNum is a count sent as text. Parse it before arithmetic.
    */
   public String schoolNum;
   public String value;

   /**
    * toString prints all four fields. Extend it whenever a field is added.
    */
   @Override
   public String toString() {
      return "XHomeCateGoryVo{" +
              "categoryDescribe='" + categoryDescribe + '\'' +
              ", categoryUrl='" + categoryUrl + '\'' +
              ", schoolNum='" + schoolNum + '\'' +
              ", value='" + value + '\'' +
              '}';
   }
}
