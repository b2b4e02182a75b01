/*
 * Wraps a list of Area records under the field area_list.
 */
package com.obtelin.software.ui.activity.address.citypicker;

import java.util.List;

public class AreEntity {
    public List<Area> area_list;
}
