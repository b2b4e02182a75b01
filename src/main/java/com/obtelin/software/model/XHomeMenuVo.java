package com.obtelin.software.model;

public class XHomeMenuVo {
//    title	String	标题                    无
//    URL	Integer	图标                                   无
   public String title;
   /**
    * URL is an Integer, so it cannot hold a web address string.
    */
   public Integer URL;
}
