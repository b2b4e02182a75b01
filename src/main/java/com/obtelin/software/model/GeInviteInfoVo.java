package com.obtelin.software.model;

public class GeInviteInfoVo {


    /**
     * mobile : (phone number)
     * add_time : 1599544226
     * total_team : 1
     * achievement : 0.0
     */

    public String mobile;
    /**
     * add_time is a numeric string like "1599544226", not formatted date text.
     */
    public String add_time;
    public String total_team;
    public String achievement;
}
