/*
 * Serializable region record. AreaPickerActivity reads its id and name, and CityAdapter displays
 * its name.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import java.io.Serializable;

public class Area implements Serializable{
    public String code;

    public String id;
    public String level;
    public String name;
    public String pid;
}
