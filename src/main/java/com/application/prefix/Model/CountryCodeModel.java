package com.application.prefix.Model;

/**
 * A row of the prefix_setting table; remove_flag is set only for display.
 */
public class CountryCodeModel {
    public int id;
    public String country_code;
    public String country_name;
    public String select_flag;
    public String delete_flag;
    public String remove_flag;
}
