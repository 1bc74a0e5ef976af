package com.application.prefix.Libs.CallLog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * Reads the device's call log.
 */
public class CallLogHelper {

    public static Cursor getAllCallLogs(ContentResolver cr) {
        return cr.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
    }
}
