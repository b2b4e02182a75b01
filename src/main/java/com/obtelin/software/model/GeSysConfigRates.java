package com.obtelin.software.model;

public class GeSysConfigRates {
    /**
     * name : GM
     * uval : GM
     */

    public String name;
    /**
     * name and uval may be equal, as in GM/GM, so neither can be dropped.
     */
    public String uval;
}
