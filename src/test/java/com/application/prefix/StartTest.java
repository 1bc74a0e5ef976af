/*
 * Checks that the app starts on the keypad and that each bottom tab shows its fragment, with the
 * sample calls and sorted contacts. Also checks that it requests the missing device-data
 * permissions and reloads contacts once they are granted.
 */
package com.application.prefix;

import android.Manifest;
import android.content.pm.PackageManager;

import com.application.prefix.Fragments.ContactFragment;
import com.application.prefix.Fragments.DialFragment;
import com.application.prefix.Fragments.FavoriteFragment;
import com.application.prefix.Fragments.RecentFragment;
import com.application.prefix.Fragments.SettingFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsKeypadAndEachTabItsScreen() {
        startWithAllAccess();
        assertTrue(shown() instanceof DialFragment);

        click(R.id.tab_favorites);
        assertTrue(shown() instanceof FavoriteFragment);
        click(R.id.tab_recents);
        assertTrue(shown() instanceof RecentFragment);
        assertEquals(5, rows(R.id.LogsList).size());
        click(R.id.tab_contacts);
        assertTrue(shown() instanceof ContactFragment);
        // The contacts were added as Carol, Alice, Bob, yet they appear sorted by name, each
        // preceded by a header for its first letter.
        assertEquals(Arrays.asList("A", "Alice Smith", "B", "Bob Jones", "C", "Carol White"), rows(R.id.contact_recycler_view));
        click(R.id.tab_settings);
        assertTrue(shown() instanceof SettingFragment);
        click(R.id.tab_keypad);
        assertTrue(shown() instanceof DialFragment);
    }

    @Test
    public void startAsksForDeviceDataAndReloadsContactsOnTheAnswer() {
        // Only CALL_PHONE is granted, so start must request the three data permissions, in this
        // order.
        grant(Manifest.permission.CALL_PHONE);
        start();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG), Arrays.asList(asked));

        // Added after start, so Dan appears only if contacts are reloaded when the permission
        // answer arrives.
        DeviceProvider.addContact(resolver, "Dan Brown", "070-1234-5678");
        // Grants what the answer reports, so the result and the app's own permission state agree.
        grant(asked);
        activity.onRequestPermissionsResult(MainActivity.REQUEST_CODE_FOR_DEVICE_DATA, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        click(R.id.tab_contacts);
        // Dan falls under a new "D" header, after the existing contacts.
        assertEquals(Arrays.asList("A", "Alice Smith", "B", "Bob Jones", "C", "Carol White", "D", "Dan Brown"),
                rows(R.id.contact_recycler_view));
    }
}
