/*
 * Base for Robolectric tests that run the whole app through MainActivity. Before each test it
 * registers TrackedDeviceProvider as the device content provider, fills it with DeviceProvider's
 * samples, resets the Recents tab choice and routes AsyncTask work to the calling thread. The
 * click, type and start helpers each drain the main looper afterwards, so fragment transactions
 * and posted work have finished before a test asserts. The remaining helpers read back texts,
 * visibility, list rows and the next started intent.
 */
package com.application.prefix;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.application.prefix.Global.GD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the device stand-in holds DeviceProvider's samples, and the
 * screens are driven through MainActivity's tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public abstract class AppTestBase {
    protected Application application;
    protected ContentResolver resolver;
    protected MainActivity activity;

    @Before
    public void setUpDevice() {
        application = RuntimeEnvironment.getApplication();
        resolver = application.getContentResolver();
        // The list is static, so it must be emptied per test or cursors from earlier tests would
        // be checked too.
        TrackedDeviceProvider.cursors.clear();
        // Registration comes before addSamples because the samples are written through the
        // resolver.
        DeviceProvider.register(TrackedDeviceProvider.class);
        DeviceProvider.addSamples(resolver);
        // The Recents tab choice is kept in a static field across screens.
        GD.select_view_index = 0;
        // Background work of an AsyncTask then runs directly on the calling thread, so idle() is
        // enough for a task to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The device stand-in, keeping each cursor it hands out so that a test can see it closed. */
    public static class TrackedDeviceProvider extends DeviceProvider {
        /**
         * Static so that a test can reach the cursors without a handle on the provider instance.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * Passes when no cursor was handed out, and sees only cursors that came through this provider.
     */
    protected void assertDeviceCursorsClosed() {
        for (Cursor cursor : TrackedDeviceProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @After
    public void resetAsyncTask() {
        // Puts the AsyncTask executor back so the override set in setUpDevice does not carry into
        // later tests.
        ShadowPausedAsyncTask.reset();
    }

    protected void grant(String... permissions) {
        // Must run before start(), since MainActivity checks its permissions in onCreate.
        shadowOf(application).grantPermissions(permissions);
    }

    protected void start() {
        // setup() drives the activity through create, start and resume, so the permission request
        // and the first DialFragment transaction happen here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Starts the app with every permission it uses already granted. */
    protected void startWithAllAccess() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        start();
    }

    protected void idle() {
        // Runs every task posted to the main looper, including pending fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.lay_main);
    }

    protected void click(int id) {
        // performClick calls the listener at once; idle() then completes any transaction the
        // listener committed.
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows that a list shows, each as its visible texts joined by " / ". */
    protected List<String> rows(int listId) {
        // Only attached children are read; for a RecyclerView these are the rows laid out, which
        // is why the tall screen qualifier lets every sample row fit.
        ViewGroup list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected View row(int listId, int index) {
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index);
    }

    protected void tapRow(int listId, int index) {
        row(listId, index).performClick();
        idle();
    }

    private String texts(View view) {
        // A hidden view adds an empty string, which the caller skips: a row with a visible name
        // and number and a hidden check icon reads "Bob Jones / 03 5555 6666".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // The separator goes only between non-empty parts, never before the first.
                    joined.append(joined.length() > 0 ? " / " : "").append(text);
                }
            }
        }
        return joined.toString();
    }

    /** The data of the next activity the app started, e.g. the tel: URI of a placed call. */
    protected String nextCall() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity, and null once none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // For other intents the action is returned, so a test can tell which screen was opened
        // instead of a call.
        return intent.getAction().equals(Intent.ACTION_CALL) ? intent.getDataString() : intent.getAction();
    }
}
