package com.application.prefix.Model;

import java.util.Comparator;

/**
 * One call of the call log. As a Comparator it orders calls newest first.
 */
public class LogRecentModel implements Comparator<LogRecentModel> {
    public String recentname;
    public String number;
    public int type;
    public long date;
    public int duration;
    public String remove_flag;
    public int duplicate_flag;

    @Override
    public int compare(LogRecentModel first, LogRecentModel second) {
        return Long.compare(second.date, first.date);
    }
}
