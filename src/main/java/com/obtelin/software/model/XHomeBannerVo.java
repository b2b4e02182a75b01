package com.obtelin.software.model;

public class XHomeBannerVo {
//    bannerUrl	String	图片地址                    无          否
//    cityId	String	城市ID                    无          否
//    schoolId	String	学校ID                    无          否
//    title	String	标题                    无          否
//    typeId	String	关联ID                    无          否
//    xSort	Integer	排序                    无          否
//    xType	Integer	类型(1:活动 2:院校 3:文字)                    无          否

   public String bannerUrl;
   public String cityId;
   public String schoolId;
   public String title;
   public String typeId;
   /**
    * xSort and xType are Integer, so unboxing a null value throws NullPointerException.
    */
   public Integer xSort;
   /**
    * Only 1, 2 and 3 are listed for xType, so any other value needs a default branch.
    */
   public Integer xType;
}
