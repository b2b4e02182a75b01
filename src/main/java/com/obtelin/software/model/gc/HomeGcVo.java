/*
 * Serializable holder for one bank account record; every field is a public string with no logic.
 */
package com.obtelin.software.model.gc;

import java.io.Serializable;

public class HomeGcVo implements Serializable {

    public String id;
    public String account_name;
    public String card_number;
    public String branch_name;
    public String bank_name;
}
