package com.application.prefix.Global;

import com.application.prefix.Model.ContactListModel;

import java.util.ArrayList;

/**
 * Values shared between the screens: the device's contacts, the contact picked for its detail,
 * the prefix row being edited and the chosen Recents tab.
 */
public class GD {
    public static ArrayList<ContactListModel> contactListModelArrayList = new ArrayList<>();

    public static String contactname;
    public static String contactnumber;
    public static long contactId;

    public static int cid;
    public static String country_code;
    public static String country_name;
    public static String check_flag;
    public static String delete_flag;
    public static String default_value;
    public static String edit_flag;

    /** 0 shows Recents by date, 1 by frequency. */
    public static int select_view_index = 0;
}
