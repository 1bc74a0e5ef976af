package com.application.prefix.Libs.CallLog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * Reads the device's call log.
 */
public class CallLogHelper {

    public static Cursor getAllCallLogs(ContentResolver cr) {
        // In the provider's order; RecentFragment sorts the calls itself.
        return cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
    }
}
