package com.obtelin.software.model;

import java.io.Serializable;
import java.util.List;

public class GeInviteVo implements Serializable {


    /**
     * invite_url : (invite link)
     * code : (invite code)
     * mobile : (phone number)
     * total_team : 12
     * achievement : 23.00
     */

    public String invite_url;
    public String code;
    public String mobile;
    public String total_team;
    /**
     * total_team and achievement are text, e.g. "12" and "23.00". Parse them before doing
     * arithmetic.
     */
    public String achievement;

    public List<GeInviteInfoVo> list;
}
