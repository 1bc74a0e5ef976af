package com.application.prefix.Model;

/**
 * One row of the favourite chooser: a contact with its check mark, or a header when isSection is
 * true.
 */
public class FavoriteContact {
    public String contactname;
    public String contactNumber;
    public long contactId;
    public String remove_flag;
    public String check_flag;
    public boolean isSection;

    public FavoriteContact(String contactname, String contactNumber, long contactId, String remove_flag, String check_flag, boolean isSection) {
        this.contactname = contactname;
        this.contactNumber = contactNumber;
        this.contactId = contactId;
        this.remove_flag = remove_flag;
        this.check_flag = check_flag;
        this.isSection = isSection;
    }
}
