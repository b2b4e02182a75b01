package com.obtelin.software.model;

public class XMemberInfoVo {
//    avatar	String              无
//    createTime	String              无
//    id	String              无
//    iNickName	String              无
//    iPhone                                                                                                                无
//    inviteCode                    无
//    levelType                     无
//    nickName                    无
//    openid                    无
//    phone                    无
//    status                    无
//    userType                    无

  public String id;
  public String openid;
  public String avatar;
  public String nickName;
  public String phone;
  public String userType;
  public String levelType;
  public String createTime;
  public String status;
  public String inviteCode;
  public String iNickName;
  public String iPhone;

  /**
   * toString includes phone, iPhone and openid, so printing this object writes them out in full.
   */
  @Override
  public String toString() {
    return "XMemberInfoVo{" +
            "id='" + id + '\'' +
            ", openid='" + openid + '\'' +
            ", avatar='" + avatar + '\'' +
            ", nickName='" + nickName + '\'' +
            ", phone='" + phone + '\'' +
            ", userType='" + userType + '\'' +
            ", levelType='" + levelType + '\'' +
            ", createTime='" + createTime + '\'' +
            ", status='" + status + '\'' +
            ", inviteCode='" + inviteCode + '\'' +
            ", iNickName='" + iNickName + '\'' +
            ", iPhone='" + iPhone + '\'' +
            '}';
  }
}
