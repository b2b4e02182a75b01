package com.obtelin.software.model;

public class XSchooTongJiVo {
//    schoolNum	每个地区学校数量                    无          是
//    schoolProvince	学校所属省                    无          是
//    schoolCity	学校所属市                    无          是
//    schoolArea	学校所属区                    无          是
//    longitude	经度                    无          是
//    latitude	纬度                    无          是
//
   public String schoolNum;
   public String schoolProvince;
   public String schoolCity;
   public String  schoolArea;
   /**
    * longitude and latitude are text. Parse them to double before placing markers or computing
    * distance.
    */
   public String longitude;
   public String latitude;

   /**
    * toString covers all six fields. Update it whenever a field is added.
    */
   @Override
   public String toString() {
      return "XSchooTongJiVo{" +
              "schoolNum='" + schoolNum + '\'' +
              ", schoolProvince='" + schoolProvince + '\'' +
              ", schoolCity='" + schoolCity + '\'' +
              ", schoolArea='" + schoolArea + '\'' +
              ", longitude='" + longitude + '\'' +
              ", latitude='" + latitude + '\'' +
              '}';
   }
}
