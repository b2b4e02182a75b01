/*
 * Bare key and value string pair with no behavior; both fields stay null until set.
 */
package com.obtelin.software.model.guigep;

public class SpecOptionsCurrentData {
    public String key;
    public String val;
}
