/*
 * Serializable holder of ten public String fields, so an instance can travel as a serializable
 * Intent extra.
 */
package com.obtelin.software.ui.activity.address.citypicker.model;

import java.io.Serializable;

public class addre implements Serializable{
    public String id;
    public String true_name;
    public String prov_id;
    public String city_id;
    public String coun_id;
    public String town_id;
    public String addr_info;
    public String phone;
    public String address;
    public String is_default;
}
