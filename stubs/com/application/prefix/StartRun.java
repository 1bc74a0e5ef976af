/*
 * The start run: starts the app as a phone would under Robolectric (permissions granted, the
 * device stand-in DeviceProvider registered with a few contacts and calls, one contact saved as a
 * favourite), opens each tab and saves a picture of each screen under target/screens/. Run it
 * with the README's start command.
 */
package com.application.prefix;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.ContactListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        DeviceProvider.register(DeviceProvider.class);
        DeviceProvider.addSamples(application.getContentResolver());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One favourite, saved as the chooser saves it, so that the Favorites screen shows a row.
        ContactListModel first = GD.contactListModelArrayList.get(0);
        new DBHelper(activity).insertFavoriteContact(first.contactname, first.contactnumber, first.contactId, "unremove", "true");
        File folder = new File("target/screens");
        folder.mkdirs();
        int[] tabs = {R.id.tab_favorites, R.id.tab_recents, R.id.tab_contacts, R.id.tab_keypad, R.id.tab_settings};
        String[] names = {"favorites", "recents", "contacts", "keypad", "settings"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File(folder, names[i] + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }
}
