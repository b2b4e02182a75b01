/*
 * Holds the server base address and the app key and id used by network code.
 */
package com.obtelin.software.common;

public class BuildConfigUtils {

    public static final String GEMINI_BASE = "http://203.0.113.1:82/";
    /**
     * key & secret
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";


}
