package com.obtelin.software.model;

public class GeZiChanLists {
//    {
//        "name": "USDT",
//            "uval": "USDT",
//            "val": "33.00",
//            "val2": ""
//    }
    public String name;
    public String uval;
    public String val;
    /**
     * val holds decimal text like "33.00", and val2 may be an empty string.
     */
    public String val2;
}
