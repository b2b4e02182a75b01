package com.obtelin.software.model;

/**
 * Holds only app_url, which stays null if never assigned.
 */
public class XXJPTYTVo {
//    app_url	String	APP URL                    无          否

   public String app_url;

}
