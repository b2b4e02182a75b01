package com.obtelin.software.model.bank;

import java.io.Serializable;

public class YiMiBankVo implements Serializable {


    /**
     * id : 8
     * bank_name : bbb
     * branch_name : bbb
     * card_number : 999999999
     * account_name : bbb
     */

    public String id;
    public String bank_name;
    public String branch_name;
    /**
     * card_number is a String, so leading zeros and long digit runs stay intact.
     */
    public String card_number;
    public String account_name;

}
