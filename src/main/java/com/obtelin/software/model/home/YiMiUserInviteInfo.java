/*
 * One invitee row with nickname, time, avatar URL, amount and count, all strings.
 */
package com.obtelin.software.model.home;

public class YiMiUserInviteInfo {
    public String nick_name;
    public String add_time;
    public String headimgurl;
    public String amount;
    public String num;
}
