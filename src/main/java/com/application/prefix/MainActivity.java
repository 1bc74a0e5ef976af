/*
 * Wires the tab bar, loads the device contacts into the shared list and asks for contact and
 * call-log access on start. Each tab click clears the fragment back stack and puts a new fragment
 * for that tab into lay_main, so no screen state survives a tab switch except what the GD statics
 * hold. Permission answers carrying REQUEST_CODE_FOR_DEVICE_DATA reload the contacts; any other
 * answer goes to the fragment then in lay_main.
 */
package com.application.prefix;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.application.prefix.Fragments.ContactFragment;
import com.application.prefix.Fragments.DialFragment;
import com.application.prefix.Fragments.FavoriteFragment;
import com.application.prefix.Fragments.RecentFragment;
import com.application.prefix.Fragments.SettingFragment;

/**
 * The start: a tab bar whose tabs show their screens in lay_main, the keypad first.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Sent with the start's own request; every other code belongs to the fragment in lay_main.
     */
    public static final int REQUEST_CODE_FOR_DEVICE_DATA = 1;
    /**
     * CALL_PHONE is not in this list; the call permission is asked for separately with its own
     * request code.
     */
    public String[] permissions = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_favorites).setOnClickListener(this);
        findViewById(R.id.tab_recents).setOnClickListener(this);
        findViewById(R.id.tab_contacts).setOnClickListener(this);
        findViewById(R.id.tab_keypad).setOnClickListener(this);
        findViewById(R.id.tab_settings).setOnClickListener(this);

        // Contacts, Favorites and Recents all read the shared contact list.
        ContactFragment.LoadContacts(getContentResolver());
        for (String permission : permissions) {
            // One missing permission is enough to ask for all three at once, and the break keeps
            // it to a single request.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_FOR_DEVICE_DATA);
                break;
            }
        }
        // On re-creation the fragment manager restores lay_main itself, so adding a DialFragment
        // again would replace the restored screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.lay_main, new DialFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.tab_favorites:
                fragment = new FavoriteFragment();
                break;
            case R.id.tab_recents:
                fragment = new RecentFragment();
                break;
            case R.id.tab_contacts:
                fragment = new ContactFragment();
                break;
            case R.id.tab_settings:
                fragment = new SettingFragment();
                break;
            // tab_keypad lands here, as would any other view given this listener.
            default:
                fragment = new DialFragment();
                break;
        }
        // A tab starts its screen afresh, without the screens opened inside the previous tab.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A new instance every time, so a tab never resumes the screen it showed before.
        getFragmentManager().beginTransaction().replace(R.id.lay_main, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_DEVICE_DATA) {
            // Reloads whatever grantResults holds, because the load in onCreate may have run
            // before contact access was granted.
            ContactFragment.LoadContacts(getContentResolver());
            return;
        }
        // DialFragment and FavoriteFragment ask through ActivityCompat, so their answer arrives here.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.lay_main);
        // With nothing in lay_main the answer is dropped.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
