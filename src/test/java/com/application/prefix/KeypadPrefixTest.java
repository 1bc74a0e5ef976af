/*
 * Drives the keypad and the prefix settings through the tabs: building, erasing and clearing a
 * number, dialling with and without a selected prefix, adding, editing, selecting and removing
 * prefixes, moving between the settings screens, the checks on empty input, a database upgrade and
 * the repeated call-permission request. The helpers tap through the screens as a user would, so
 * navigation and storage follow the same path.
 */
package com.application.prefix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Fragments.DialFragment;
import com.application.prefix.Fragments.PrefixAddFragment;
import com.application.prefix.Fragments.PrefixEditFragment;
import com.application.prefix.Fragments.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeypadPrefixTest extends AppTestBase {

    private void openPrefixList() {
        // Settings tab, then its prefix row, which lands on PrefixAddFragment.
        click(R.id.tab_settings);
        click(R.id.lay_prefix_setting);
    }

    private void savePrefix(String name, String code, boolean select) {
        // Opens the editor from the list's add icon, fills name and code, optionally taps the
        // select row, then saves, which returns to the list.
        click(R.id.ico_add);
        type(R.id.edit_countryname, name);
        type(R.id.edit_countrycode, code);
        if (select) {
            click(R.id.lay_selectprefix);
        }
        click(R.id.btn_add);
    }

    private boolean rowChecked(int index) {
        return row(R.id.list_prefix, index).findViewById(R.id.check_flag).getVisibility() == View.VISIBLE;
    }

    private String dial(int... keys) {
        // Switching to the keypad tab builds a new DialFragment, so the number starts empty; the
        // result is the tel: data, another action, or null when nothing started.
        click(R.id.tab_keypad);
        for (int key : keys) {
            click(key);
        }
        click(R.id.dial_call);
        return nextCall();
    }

    @Test
    public void keypadBuildsErasesClearsAndDialsWithNoPrefixByDefault() {
        startWithAllAccess();
        // An empty number places no call.
        click(R.id.dial_call);
        assertNull(nextCall());

        int[] keys = {R.id.dial_1, R.id.dial_2, R.id.dial_3, R.id.dial_4, R.id.dial_5, R.id.dial_6, R.id.dial_7,
                R.id.dial_8, R.id.dial_9, R.id.dial_0, R.id.dial_star, R.id.dial_pound};
        for (int key : keys) {
            click(key);
        }
        assertEquals("1234567890*#", text(R.id.editText_dialpad));
        assertTrue(visible(R.id.editText_dialpad) && visible(R.id.dialpad_arrow));
        click(R.id.dialpad_arrow);
        // The arrow removes only the last character.
        assertEquals("1234567890*", text(R.id.editText_dialpad));
        click(R.id.dial_pound);
        click(R.id.dial_call);
        // "#" is percent-encoded as %23 in the tel: URI, while "*" stays as it is.
        assertEquals("tel:1234567890*%23", nextCall());

        // A long press clears the whole number and hides both the field and the arrow.
        activity.findViewById(R.id.dialpad_arrow).performLongClick();
        assertEquals("", text(R.id.editText_dialpad));
        assertFalse(visible(R.id.editText_dialpad) || visible(R.id.dialpad_arrow));

        click(R.id.dial_5);
        click(R.id.dialpad_arrow);
        // Erasing the only character hides both as well.
        assertEquals("", text(R.id.editText_dialpad));
        assertFalse(visible(R.id.editText_dialpad) || visible(R.id.dialpad_arrow));
    }

    @Test
    public void savedSelectedPrefixIsTheOnlySelectionAndIsDialled() {
        startWithAllAccess();
        openPrefixList();
        // With no prefix selected the Default row shows checked.
        assertTrue(visible(R.id.iv_default_check));
        savePrefix("Japan", "0081", true);
        assertTrue(shown() instanceof PrefixAddFragment);
        assertEquals(Collections.singletonList("Japan / 0081"), rows(R.id.list_prefix));
        assertTrue(rowChecked(0));
        // Selecting the new prefix takes the check from Default, and it is dialled as "0081" +
        // "12".
        assertFalse(visible(R.id.iv_default_check));
        assertEquals("tel:008112", dial(R.id.dial_1, R.id.dial_2));

        // Selecting Default again takes the selection back: no prefix.
        openPrefixList();
        // Opens the Default row's editor, selects it and saves.
        click(R.id.lay_defaults);
        click(R.id.lay_selectprefix);
        click(R.id.btn_add);
        assertTrue(visible(R.id.iv_default_check));
        assertFalse(rowChecked(0));
        // With Default selected no prefix is added: "tel:3".
        assertEquals("tel:3", dial(R.id.dial_3));
    }

    @Test
    public void settingsOpensPrefixListAndEachWayBackReturns() {
        startWithAllAccess();
        openPrefixList();
        assertTrue(shown() instanceof PrefixAddFragment);
        // The Default row sits outside list_prefix, so a new list shows no rows.
        assertEquals(Collections.emptyList(), rows(R.id.list_prefix));

        click(R.id.ico_add);
        assertTrue(shown() instanceof PrefixEditFragment);
        // Cancel and the back icon both return to the list without saving anything.
        click(R.id.btn_cancel);
        assertTrue(shown() instanceof PrefixAddFragment);
        click(R.id.ico_add);
        click(R.id.iv_back_prefix_list);
        assertTrue(shown() instanceof PrefixAddFragment);
        assertEquals(Collections.emptyList(), rows(R.id.list_prefix));

        // The list's back row returns to settings.
        click(R.id.lay_back_prefix_list);
        assertTrue(shown() instanceof SettingFragment);
    }

    @Test
    public void saveNeedsNameThenNumber() {
        startWithAllAccess();
        openPrefixList();
        click(R.id.ico_add);
        // Saving an empty form asks for the name first, then for the number once a name is filled,
        // and stays on the editor.
        click(R.id.btn_add);
        assertEquals("Input prefix name", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_countryname, "Japan");
        click(R.id.btn_add);
        assertEquals("Input prefix number", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof PrefixEditFragment);
    }

    @Test
    public void prefixesAreEditedAndRemoved() {
        startWithAllAccess();
        openPrefixList();
        savePrefix("Japan", "0081", false);
        savePrefix("Korea", "0082", false);
        assertEquals(Arrays.asList("Japan / 0081", "Korea / 0082"), rows(R.id.list_prefix));
        // Prefixes saved without selecting leave Default checked.
        assertTrue(visible(R.id.iv_default_check));

        // Edit turns into Done and shows a remove icon on each row; a second press hides them as
        // GONE.
        click(R.id.btn_edit);
        assertEquals("Done", text(R.id.btn_edit));
        View removeKorea = row(R.id.list_prefix, 1).findViewById(R.id.iv_remove_prefix);
        assertEquals(View.VISIBLE, removeKorea.getVisibility());
        click(R.id.btn_edit);
        assertEquals(View.GONE, row(R.id.list_prefix, 1).findViewById(R.id.iv_remove_prefix).getVisibility());
        click(R.id.btn_edit);
        // Removing Korea also ends edit mode, so the button reads "Edit" again.
        row(R.id.list_prefix, 1).findViewById(R.id.iv_remove_prefix).performClick();
        idle();
        assertEquals(Collections.singletonList("Japan / 0081"), rows(R.id.list_prefix));
        assertEquals("Edit", text(R.id.btn_edit));

        // Tapping a row opens the editor filled with its values; saving a new name updates the row
        // in place and keeps the code.
        tapRow(R.id.list_prefix, 0);
        assertEquals("Japan", text(R.id.edit_countryname));
        type(R.id.edit_countryname, "Nippon");
        click(R.id.btn_add);
        assertEquals(Collections.singletonList("Nippon / 0081"), rows(R.id.list_prefix));

        tapRow(R.id.list_prefix, 0);
        // The editor's remove deletes the row and returns to an empty list.
        click(R.id.btn_remove);
        assertEquals(Collections.emptyList(), rows(R.id.list_prefix));
    }

    @Test
    public void upgradeBuildsTheTablesAgainWithTheDefaultRow() {
        DBHelper helper = new DBHelper(application);
        // Upgrading from version 1 to 2 on a fresh database still leaves the Default row shown
        // checked afterwards.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        startWithAllAccess();
        openPrefixList();
        assertTrue(visible(R.id.iv_default_check));
    }

    @Test
    public void deniedCallAccessIsAskedForAgain() {
        // Everything except CALL_PHONE is granted, so the last request is DialFragment's own.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        start();
        assertTrue(shown() instanceof DialFragment);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(DialFragment.REQUEST_CODE_FOR_CALL_PERMISSION, asked.requestCode);

        // The code is not REQUEST_CODE_FOR_DEVICE_DATA, so MainActivity hands the answer to
        // DialFragment.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Grant Call Access!", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A denial shows the toast and makes a new request for CALL_PHONE alone.
        assertNotSame(asked, again);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(again.requestedPermissions));
    }
}
