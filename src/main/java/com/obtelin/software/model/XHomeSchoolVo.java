package com.obtelin.software.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so adding or removing a field changes the computed one.
 * Instances serialized earlier then fail to deserialize.
 */
public class XHomeSchoolVo implements Serializable {
//    id	String	ID                    无          是
//    schoolLogo	String	学校logo                    无          是
//    schoolName	String	学校名字                    无          是
//    schoolDesc	String	学校介绍                    无          是
//    schoolRange	String	招生范围                    无          是
//    schoolWxchat	String	学校微信号                    无          是
//    schoolRegion	String	招生地区                    无          是
//    schoolWebsite	String	学校网址                    无          是
//    schoolTag	String	标签                    无          是
//    schoolPhone	String	学校电话                    无          是
//    schoolContactsName	String	学校联系人姓名                    无          是
//    schoolContactsPhone	String	学校联系人电话                    无          是
//    schoolAddress	String	学校地址                    无          是
//    schoolProvince	String	学校所属省                    无          是
//    schoolCity	String	学校所属市                    无          是
//    schoolArea	String	学校所属区                    无          是
//    schoolCategory	String	学校类别                    无          是
//    schoolType	String	学校性质（公办 民办）                    无          是
//    schoolYear	String	学校学制                    无          是
//    schoolLongitude	String	学校经度                    无          是
//    schoolLatitude	String	学校纬度                    无          是
//    schoolLevel	Integer	学校分段                    无          是
//    schoolSort	Integer	排序                    无          是
//    schoolCollectReal	Integer	真实收藏数量                    无          是
//    schoolPraiseReal	Integer	真实点赞数来                    无          是
//    schoolViewsReal	Integer	真实浏览数量                    无          是
//    schoolShareReal	Integer	真实分享数量                    无          是
//    schoolStatus	Integer	状态（0：正常 1:禁用）                    无          是
//    schoolIsTop	Integer	是否置顶（0：不置顶 1：置顶 ）                    无          是
   public String id;
   public String schoolLogo;
   public String schoolName;
   public String schoolDesc;
   public String schoolRange;
   public String schoolWxchat;
   public String schoolRegion;
   public String schoolWebsite;
   public String schoolTag;
   public String schoolPhone;
   public String schoolContactsName;
   public String schoolContactsPhone;
   public String schoolAddress;
   public String schoolProvince;
   public String schoolCity;
   public String schoolArea;
   public String schoolCategory;
   public String schoolType;
   public String schoolYear;
   /**
    * Longitude and latitude are text. Parse them to double before any distance or map use.
    */
   public String schoolLongitude;
   public String schoolLatitude;
   /**
    * The Integer fields below may be null. Unboxing any of them into an int throws
    * NullPointerException.
    */
   public Integer schoolLevel;
   public Integer schoolSort;
   public Integer schoolCollectReal;
   public Integer schoolPraiseReal;
   public Integer schoolViewsReal;
   public Integer schoolShareReal;
   /**
    * schoolStatus and schoolIsTop are 0/1 flags per the table. Compare them with equals, not ==,
    * on Integer.
    */
   public Integer schoolStatus;
   public Integer schoolIsTop;

   /**
    * schoolRangeDetails and schoolDraw are not listed in the table above.
    */
   public String schoolRangeDetails;
   public String schoolDraw;
   /**
    * toString ends at schoolIsTop and leaves out schoolRangeDetails and schoolDraw.
    */
   @Override
   public String toString() {
      return "XHomeSchoolVo{" +
              "id='" + id + '\'' +
              ", schoolLogo='" + schoolLogo + '\'' +
              ", schoolName='" + schoolName + '\'' +
              ", schoolDesc='" + schoolDesc + '\'' +
              ", schoolRange='" + schoolRange + '\'' +
              ", schoolWxchat='" + schoolWxchat + '\'' +
              ", schoolRegion='" + schoolRegion + '\'' +
              ", schoolWebsite='" + schoolWebsite + '\'' +
              ", schoolTag='" + schoolTag + '\'' +
              ", schoolPhone='" + schoolPhone + '\'' +
              ", schoolContactsName='" + schoolContactsName + '\'' +
              ", schoolContactsPhone='" + schoolContactsPhone + '\'' +
              ", schoolAddress='" + schoolAddress + '\'' +
              ", schoolProvince='" + schoolProvince + '\'' +
              ", schoolCity='" + schoolCity + '\'' +
              ", schoolArea='" + schoolArea + '\'' +
              ", schoolCategory='" + schoolCategory + '\'' +
              ", schoolType='" + schoolType + '\'' +
              ", schoolYear='" + schoolYear + '\'' +
              ", schoolLongitude='" + schoolLongitude + '\'' +
              ", schoolLatitude='" + schoolLatitude + '\'' +
              ", schoolLevel=" + schoolLevel +
              ", schoolSort=" + schoolSort +
              ", schoolCollectReal=" + schoolCollectReal +
              ", schoolPraiseReal=" + schoolPraiseReal +
              ", schoolViewsReal=" + schoolViewsReal +
              ", schoolShareReal=" + schoolShareReal +
              ", schoolStatus=" + schoolStatus +
              ", schoolIsTop=" + schoolIsTop +
              '}';
   }
}
