/*
 * Checks the Recents tab against the five sample calls. The date view lists every call newest
 * first; the frequency view gives one row per number with its call count; removing rows or
 * clearing deletes from the device call log; tapping a row places a call, and the list reloads
 * when that call returns. Each test opens the tab through openRecents.
 */
package com.application.prefix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecentsTest extends AppTestBase {

    /**
     * Builds the expected row text. It formats in the JVM's default time zone, so expected dates
     * are computed at run time rather than hard-coded.
     */
    private static String call(String name, String number, long date) {
        return name + " / " + number + " / " + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(date));
    }

    private static final String DAVE_LAST = call("Dave Office", "0312345678", 1765400000000L);
    /**
     * Expected row for a call that was logged with a null cached name and whose number matches no
     * contact.
     */
    private static final String UNKNOWN = call("未登録", "0120999888", 1765300000000L);
    /**
     * Expected row for a call logged with no cached name; Alice's row still shows her name, though
     * her contact number "(090) 1111-2222" differs from the logged number only in punctuation.
     */
    private static final String ALICE = call("Alice Smith", "09011112222", 1765100000000L);

    private void openRecents() {
        startWithAllAccess();
        click(R.id.tab_recents);
    }

    /**
     * Counts the rows the provider still stores, independently of the list, and closes the cursor
     * so it does not leak.
     */
    private int callsOnDevice() {
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Opens the Clear confirmation, clicks one of its buttons, then idles so the chosen action
     * finishes before the asserts.
     */
    private void answer(int buttonId) {
        click(R.id.btn_clear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void callsShowNewestFirstByDateAndOncePerNumberByFrequency() {
        openRecents();
        assertEquals(Arrays.asList(DAVE_LAST, UNKNOWN, call("Dave Office", "0312345678", 1765200000000L), ALICE,
                call("Dave Office", "0312345678", 1765000000000L)), rows(R.id.LogsList));

        click(R.id.tv_frequentl);
        // Dave's three calls merge into one row, "(3)", carrying his newest date of 1765400000000.
        // The other two numbers have one call each.
        assertEquals(Arrays.asList(call("Dave Office (3)", "0312345678", 1765400000000L), UNKNOWN, ALICE), rows(R.id.LogsList));
        // Leaving the tab and coming back keeps the frequency view.
        click(R.id.tab_keypad);
        click(R.id.tab_recents);
        assertEquals(3, rows(R.id.LogsList).size());
        click(R.id.tv_date);
        assertEquals(5, rows(R.id.LogsList).size());
    }

    @Test
    public void removingARowDeletesThatCallOrByFrequencyItsNumberAndClearAsksFirst() {
        openRecents();
        assertDeviceCursorsClosed();
        click(R.id.btn_edit);
        assertTrue(visible(R.id.btn_clear));
        // In the date view, removing row 0 deletes only Dave's newest call, so the log goes from 5
        // calls to 4.
        row(R.id.LogsList, 0).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(Arrays.asList(UNKNOWN, call("Dave Office", "0312345678", 1765200000000L), ALICE,
                call("Dave Office", "0312345678", 1765000000000L)), rows(R.id.LogsList));
        assertEquals(4, callsOnDevice());

        click(R.id.tv_frequentl);
        click(R.id.btn_edit);
        // Row 1 is now Dave's number. Its latest call is now 1765200000000, below the unknown
        // number's 1765300000000, so it sorts second. Removing it deletes both remaining Dave
        // calls, 4 → 2.
        row(R.id.LogsList, 1).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(Arrays.asList(UNKNOWN, ALICE), rows(R.id.LogsList));
        assertEquals(2, callsOnDevice());

        click(R.id.btn_edit);
        // Answering No keeps every call and hides the Clear button.
        answer(R.id.btn_no);
        assertFalse(visible(R.id.btn_clear));
        assertEquals(2, callsOnDevice());

        click(R.id.btn_edit);
        answer(R.id.btn_yes);
        assertEquals(Collections.emptyList(), rows(R.id.LogsList));
        assertEquals(0, callsOnDevice());
    }

    @Test
    public void tappingARowCallsItAndTheListReloadsOnReturn() {
        openRecents();
        // Row 1 of the date view is the unknown number.
        tapRow(R.id.LogsList, 1);
        Intent placed = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel:0120999888", placed.getDataString());

        // Logs the call as the phone would before returning. Its date, 1765500000000, is newer
        // than every sample, so after the reload it is row 0 and the count is 6.
        DeviceProvider.addCall(resolver, "0120999888", null, 1765500000000L);
        shadowOf(activity).receiveResult(placed, Activity.RESULT_OK, null);
        idle();
        assertEquals(6, rows(R.id.LogsList).size());
        assertEquals(call("未登録", "0120999888", 1765500000000L), rows(R.id.LogsList).get(0));
    }
}
