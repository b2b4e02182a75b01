package com.obtelin.software.model;

public class XSchoolCommentVo {
  //    avatar	String	用户头像                    无          是
//    commentContext	String	评论内容                    无          是
//    commentImg	String	图片地址                    无          是
//    commentScore	Integer	星级                    无          是
//    createTime	String	创建时间                    无          是
//    id	String	评论ID                    无          是
//    memberId	String	用户ID                    无          是
//    nickName	String	用户昵称                    无          是
//    schoolId	String	院校ID                    无          是
//    schoolName	String	院校名字                    无          是

  public String  avatar;
  public String  commentContext;
  public String  commentImg;
  /**
   * commentScore is an Integer star rating, so unboxing a missing value throws
   * NullPointerException.
   */
  public Integer commentScore;
  public String  createTime;
  /**
   * id, memberId and schoolId are strings. Compare them with equals, not ==.
   */
  public String id;
  public String memberId;
  public String nickName;
  public String schoolId;
  public String schoolName;
}
