/*
 * Drives the Contacts and Favorites tabs on the sample contacts: the lettered list and its search,
 * refresh and add, the message after denied contact access, calling through a selected prefix from
 * the detail screen and the favourites list, the favourite chooser, edit-mode removal, and
 * dropping a favourite whose contact was deleted. Prefixes and favourites are written straight
 * through DBHelper before the screens read them, while contacts change through the resolver.
 */
package com.application.prefix;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Fragments.ContactDetailFragment;
import com.application.prefix.Fragments.ContactFragment;
import com.application.prefix.Fragments.FavoriteContactFragment;
import com.application.prefix.Fragments.FavoriteFragment;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.ContactListModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsFavoritesTest extends AppTestBase {
    /**
     * Expected row texts as rows() joins them: name, then number, with the hidden check icon left
     * out.
     */
    private static final String ALICE = "Alice Smith / (090) 1111-2222";
    private static final String BOB = "Bob Jones / 03 5555 6666";
    private static final String CAROL = "Carol White / 080-3333-4444";

    /** Saves a selected prefix in place of Default, as the prefix screens do. */
    private void selectPrefix(String code) {
        DBHelper db = new DBHelper(application);
        // The Default row is saved again with its selection "false" and a row with the given code
        // is saved with "true", so the prefix loops find the new row selected.
        db.insertCountryCode(db.getPID("Auto Setting"), "Auto Setting", "false", "Default", "undelete", "true");
        db.insertCountryCode(0, code, "true", "Japan", "delete", "false");
    }

    private void saveFavorites(String... names) {
        DBHelper db = new DBHelper(application);
        // Only names found in the shared list are saved, so this must run after start() has loaded
        // the contacts.
        for (ContactListModel contact : GD.contactListModelArrayList) {
            if (Arrays.asList(names).contains(contact.contactname)) {
                db.insertFavoriteContact(contact.contactname, contact.contactnumber, contact.contactId, "unremove", "true");
            }
        }
    }

    private boolean checked(int index) {
        return row(R.id.recyclerView, index).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void contactsShowUnderFirstLetterHeadersAndSearchFilters() {
        startWithAllAccess();
        click(R.id.tab_contacts);
        // Each letter header comes just before its contacts, three headers and three contacts in
        // all.
        assertEquals(Arrays.asList("A", "Alice Smith", "B", "Bob Jones", "C", "Carol White"), rows(R.id.contact_recycler_view));

        type(R.id.input_search_query, "ob");
        assertEquals(Arrays.asList("B", "Bob Jones"), rows(R.id.contact_recycler_view));
        // "ob" and "ITE" show the search matches anywhere in the name, ignoring case, and a header
        // stays only when a contact under it matches.
        type(R.id.input_search_query, "ITE");
        assertEquals(Arrays.asList("C", "Carol White"), rows(R.id.contact_recycler_view));
        type(R.id.input_search_query, "");
        // An empty query brings back all six rows.
        assertEquals(6, rows(R.id.contact_recycler_view).size());
    }

    @Test
    public void refreshReadsTheDeviceAgainAndAddOpensTheNewContactScreen() {
        startWithAllAccess();
        click(R.id.tab_contacts);
        // Added after the tab loaded, so it only appears after refresh; "alan Grey" sorting under
        // "A" before "Alice Smith" shows the grouping and order ignore case.
        DeviceProvider.addContact(resolver, "alan Grey", "070-0000-1111");
        click(R.id.iv_refresh);
        assertEquals(Arrays.asList("A", "alan Grey", "Alice Smith", "B", "Bob Jones", "C", "Carol White"),
                rows(R.id.contact_recycler_view));
        // Every cursor opened at start and by the refresh has been closed again.
        assertDeviceCursorsClosed();

        click(R.id.iv_add_contact);
        // The add icon opens the system screen for inserting a contact.
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
    }

    @Test
    public void contactsWithoutReadAccessSaySo() {
        // Only call access is granted, so the contact permission is still to be answered.
        grant(Manifest.permission.CALL_PHONE);
        start();
        click(R.id.tab_contacts);
        // The permission request is taken from the activities started for result and answered with
        // READ_CONTACTS denied, as the system dialog would answer it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
        assertEquals("Until you grant the permission, we canot display the names", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactDetailCallsThroughTheSelectedPrefix() {
        selectPrefix("0081");
        startWithAllAccess();
        click(R.id.tab_contacts);
        // Row 0 is the "A" header, so row 1 is Alice.
        tapRow(R.id.contact_recycler_view, 1);
        assertTrue(shown() instanceof ContactDetailFragment);
        assertEquals("Alice Smith", text(R.id.tv_detail_name));
        assertEquals("(090) 1111-2222", text(R.id.tv_detail_number));
        click(R.id.btn_detail_call);
        // The prefix goes in front of the number unchanged: "0081" + "(090) 1111-2222".
        assertEquals("tel:0081(090) 1111-2222", nextCall());

        // Back pops the fragment back stack (Robolectric's Activity.onBackPressed only finishes).
        activity.getFragmentManager().popBackStack();
        idle();
        // Popping returns to ContactFragment, so opening the detail recorded a back stack entry.
        assertTrue(shown() instanceof ContactFragment);
    }

    @Test
    public void chooserTogglesFavoritesAndDoneSavesThem() {
        startWithAllAccess();
        click(R.id.tab_favorites);
        // With no favourites the list is empty and the Edit button hidden.
        assertEquals(Collections.emptyList(), rows(R.id.list_favorite));
        assertFalse(visible(R.id.btn_edit));
        click(R.id.btn_favorite_add);
        assertTrue(shown() instanceof FavoriteContactFragment);
        assertEquals(Arrays.asList("A", ALICE, "B", BOB, "C", CAROL), rows(R.id.recyclerView));
        // Rows run A, Alice, B, Bob, C, Carol, so index 3 is Bob.
        tapRow(R.id.recyclerView, 3);
        assertTrue(checked(3));
        click(R.id.btn_done);
        assertTrue(shown() instanceof FavoriteFragment);
        // Only Bob is saved, and Edit appears once a favourite exists.
        assertEquals(Collections.singletonList(BOB), rows(R.id.list_favorite));
        assertTrue(visible(R.id.btn_edit));

        click(R.id.tab_recents);
        // Leaving the tab and coming back builds the screen anew, so Bob was read back from
        // storage.
        click(R.id.tab_favorites);
        assertEquals(Collections.singletonList(BOB), rows(R.id.list_favorite));

        // A saved favourite shows checked; unchecking it, or a fresh check twice, leaves it out.
        click(R.id.btn_favorite_add);
        assertTrue(checked(3));
        assertFalse(checked(1));
        // Alice is checked, Carol checked and unchecked again, and Bob unchecked, so Done keeps
        // only Alice.
        tapRow(R.id.recyclerView, 1);
        tapRow(R.id.recyclerView, 5);
        tapRow(R.id.recyclerView, 5);
        assertFalse(checked(5));
        tapRow(R.id.recyclerView, 3);
        assertFalse(checked(3));
        click(R.id.btn_done);
        assertEquals(Collections.singletonList(ALICE), rows(R.id.list_favorite));
    }

    @Test
    public void chooserKeepsARenamedFavoriteAndListsEachContactOnceAfterBack() {
        startWithAllAccess();
        // The favourite is saved under the old name before the device contact is renamed.
        saveFavorites("Alice Smith");
        click(R.id.tab_favorites);
        ContentValues renamed = new ContentValues();
        renamed.put(ContactsContract.Contacts.DISPLAY_NAME, "Alicia Smith");
        resolver.update(ContactsContract.Contacts.CONTENT_URI, renamed, ContactsContract.Contacts.DISPLAY_NAME + "=?",
                new String[]{"Alice Smith"});
        click(R.id.btn_favorite_add);
        // The chooser shows the device's current name, and the renamed contact stays checked at
        // index 1.
        assertEquals(Arrays.asList("A", "Alicia Smith / (090) 1111-2222", "B", BOB, "C", CAROL), rows(R.id.recyclerView));
        assertTrue(checked(1));

        click(R.id.btn_done);
        // Popping back to the chooser after Done still shows six rows: each contact once under its
        // header, with no doubled rows.
        activity.getFragmentManager().popBackStack();
        idle();
        assertEquals(6, rows(R.id.recyclerView).size());
    }

    @Test
    public void favoriteCallsThroughThePrefixAndEditRemovesIt() {
        selectPrefix("0081");
        startWithAllAccess();
        saveFavorites("Alice Smith", "Bob Jones");
        click(R.id.tab_favorites);
        assertEquals(Arrays.asList(ALICE, BOB), rows(R.id.list_favorite));
        // Tapping a favourite calls at once, through the selected prefix.
        tapRow(R.id.list_favorite, 0);
        assertEquals("tel:0081(090) 1111-2222", nextCall());

        click(R.id.btn_edit);
        assertEquals(View.VISIBLE, row(R.id.list_favorite, 0).findViewById(R.id.iv_remove).getVisibility());
        // In edit mode each row shows a remove icon; row 1 is Bob.
        row(R.id.list_favorite, 1).findViewById(R.id.iv_remove).performClick();
        idle();
        assertEquals(Collections.singletonList(ALICE), rows(R.id.list_favorite));
        click(R.id.tab_keypad);
        // Switching tabs and back shows the removal was stored, not only hidden.
        click(R.id.tab_favorites);
        assertEquals(Collections.singletonList(ALICE), rows(R.id.list_favorite));
    }

    @Test
    public void favoriteOfAContactGoneFromTheDeviceIsDropped() {
        startWithAllAccess();
        saveFavorites("Alice Smith", "Bob Jones");
        // Bob's device id comes from the shared list loaded at start, and his contact is deleted
        // from the device.
        for (ContactListModel contact : GD.contactListModelArrayList) {
            if (contact.contactname.equals("Bob Jones")) {
                resolver.delete(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID + "=?",
                        new String[]{String.valueOf(contact.contactId)});
            }
        }
        // Starting again reloads the contacts without Bob.
        start();
        click(R.id.tab_favorites);
        assertEquals(Collections.singletonList(ALICE), rows(R.id.list_favorite));
        // The stored count falls to 1, so the stale favourite is deleted from storage as well as
        // from the list.
        assertEquals(1, (int) new DBHelper(application).getFavoriteCount());
    }
}
