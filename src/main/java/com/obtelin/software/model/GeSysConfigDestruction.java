/*
 * Splits one configured amount into its number and its unit, both kept as text.
 */
package com.obtelin.software.model;

public class GeSysConfigDestruction {
    /**
     * number : 5
     * unit : %
     */

    public String number;
    public String unit;
}
