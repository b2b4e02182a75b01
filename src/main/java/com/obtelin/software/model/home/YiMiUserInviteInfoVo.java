/*
 * Invite summary holding three ranked YiMiUserInviteInfoData groups plus count, income, URL and
 * code strings.
 */
package com.obtelin.software.model.home;

public class YiMiUserInviteInfoVo {
    public YiMiUserInviteInfoData rank0, rank1, rank2;
    public String invite_count;
    public String income;
    public String invite_url;
    public String code;
}
