/*
 * Carries one public String, notice, and has no logic.
 */
package com.obtelin.software.model;

public class GeCheckNewRows {


    /**
     * notice : 1
     */

    public String notice;
}
