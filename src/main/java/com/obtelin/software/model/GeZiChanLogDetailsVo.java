/*
 * Holds the details of one log entry as six String fields, with no logic.
 */
package com.obtelin.software.model;

public class GeZiChanLogDetailsVo {

    public String add_time;
    public String description;
    public String quantity;
    public String state;
    public String address;
    public String txid;

}
