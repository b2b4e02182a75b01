/*
 * Splits invite rows into a today list and an old list.
 */
package com.obtelin.software.model.home;

import java.util.List;

public class YiMiUserInviteInfoData {
    public List<YiMiUserInviteInfo> today;
    public List<YiMiUserInviteInfo> old;
}
