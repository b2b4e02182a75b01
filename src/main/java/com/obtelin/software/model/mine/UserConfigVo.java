/*
 * Account settings record of public strings: phone, two ID strings and two password fields.
 */
package com.obtelin.software.model.mine;

public class UserConfigVo {
    public String phone;
    public String wxid;
    public String qqid;
    public String pay_pwd;
    public String login_pwd;

    /**
     * Builds a debug string from phone, wxid, qqid and pay_pwd only; login_pwd is never included,
     * and a null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "UserConfigVo{" +
                "phone='" + phone + '\'' +
                ", wxid='" + wxid + '\'' +
                ", qqid='" + qqid + '\'' +
                ", pay_pwd='" + pay_pwd + '\'' +
                '}';
    }
}
