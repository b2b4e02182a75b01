package com.obtelin.software.model;

/**
 * One phone number from the phone's contacts, with the contact's display name, as
 * PhoneContactManager.getAllContactInfo() reads it.
 */
public class SimplePhoneContactInfo {
    public String name;
    public String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
