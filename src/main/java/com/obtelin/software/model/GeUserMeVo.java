package com.obtelin.software.model;

import java.util.List;

public class GeUserMeVo {


    /**
     * state1 : 39
     * state2 : 16
     * state3 : 5
     * nick_name : (masked phone number)
     * phone : (phone number)
     * headimgurl : (avatar url)
     * balance : 1.00
     * income : 11242.00
     * points : 500
     * service_telephone : 911
     * consumption : 1228.00
     * trade_fee : 费率5%
     * level_name : 普通用户
     * withdraw_desc : ["单笔提币大于或等于20USDT,不得重复提币","币","币","币","币","币"]
     */

    public Integer state1;
    /**
     * state1 to state3 are Integer, unlike the String fields. Unboxing a null value throws
     * NullPointerException.
     */
    public Integer state2;
    public Integer state3;
    public String nick_name;
    public String area_agent;
    public String phone;
    public String headimgurl;
    public String balance;
    public String income;
    public String points;
    public String service_telephone;
    public String consumption;
    /**
     * trade_fee is display text with a percent sign, not a number.
     */
    public String trade_fee;
    public String level_name;
    public String agent_level_name;
    public List<String> withdraw_desc;

    public String act_val;
}
