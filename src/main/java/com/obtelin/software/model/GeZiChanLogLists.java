/*
 * One log-list row of four String fields; quantity is text and may carry a leading sign.
 */
package com.obtelin.software.model;

public class GeZiChanLogLists {
//    "add_time": "2020-11-05 14:36:42",
//            "description": "赠送",
//            "id": "92",
//            "quantity": "+6000.00"

    public String id;
    public String add_time;
    public String description;
    public String quantity;
}
