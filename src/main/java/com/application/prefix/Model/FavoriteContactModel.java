package com.application.prefix.Model;

/**
 * A row of the favorite_contact table.
 */
public class FavoriteContactModel {
    public String contact_name;
    public String contact_number;
    public long contactId;
    public String remove_flag;
    public String check_flag;
}
