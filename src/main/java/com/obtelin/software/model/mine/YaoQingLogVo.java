/*
 * One invitee row: avatar URL, nickname, time, level and level name strings.
 */
package com.obtelin.software.model.mine;

public class YaoQingLogVo {
    public String headimgurl;
    public String nick_name;
    public String add_time;
    public String level;
    public String level_name;
}
