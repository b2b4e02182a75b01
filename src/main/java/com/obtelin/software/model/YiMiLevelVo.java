/*
 * Holds a start and an end as two Strings, with no checks between them.
 */
package com.obtelin.software.model;

public class YiMiLevelVo {

   public String start;
   public String end;
}
