package com.application.prefix.Model;

/**
 * One row of the contact list: a device contact, or a first-letter header when isSection is true.
 */
public class ContactListModel {
    public String contactname;
    public long contactId;
    public String contactnumber;
    public boolean isSection;

    public ContactListModel(String contactname, long contactId, String contactnumber, boolean isSection) {
        this.contactname = contactname;
        this.contactId = contactId;
        this.contactnumber = contactnumber;
        this.isSection = isSection;
    }
}
