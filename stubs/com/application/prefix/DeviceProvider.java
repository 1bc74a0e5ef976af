/*
 * Stand-in for the phone's own Contacts and Call Log providers, which belong to the device and
 * are not part of this app. Under Robolectric it is registered for the authorities
 * "com.android.contacts" and "call_log" and keeps its rows in an in-memory SQLite database,
 * answering query, insert and delete with the caller's selection, arguments and sort order.
 */
package com.application.prefix;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class DeviceProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the stand-in (or a subclass of it) for both authorities, as the device would serve them. */
    public static void register(Class<? extends DeviceProvider> provider) {
        Robolectric.setupContentProvider(provider, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(provider, CallLog.AUTHORITY);
    }

    /** Adds a contact with one phone number; returns its contact id. */
    public static long addContact(ContentResolver cr, String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(cr.insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        cr.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return id;
    }

    /** Adds one call to the log; cachedName may be null, as for an unknown caller. */
    public static void addCall(ContentResolver cr, String number, String cachedName, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.CACHED_NAME, cachedName);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, 30);
        cr.insert(CallLog.Calls.CONTENT_URI, call);
    }

    /**
     * A phone in use: three contacts of different first letters, a number called three times
     * under a cached name, a call to a contact's number and a call to an unknown number.
     */
    public static void addSamples(ContentResolver cr) {
        addContact(cr, "Carol White", "080-3333-4444");
        addContact(cr, "Alice Smith", "(090) 1111-2222");
        addContact(cr, "Bob Jones", "03 5555 6666");
        addCall(cr, "0312345678", "Dave Office", 1765000000000L);
        addCall(cr, "09011112222", null, 1765100000000L);
        addCall(cr, "0312345678", "Dave Office", 1765200000000L);
        addCall(cr, "0120999888", null, 1765300000000L);
        addCall(cr, "0312345678", "Dave Office", 1765400000000L);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key, display_name text)");
        db.execSQL("create table phones (_id integer primary key, contact_id integer, data1 text)");
        db.execSQL("create table calls (_id integer primary key, number text, name text, type integer, date integer, duration integer)");
        // What the app reads: has_phone_number on a contact, the contact's name on a phone row.
        db.execSQL("create view contacts_view as select _id, display_name, "
                + "exists (select 1 from phones where contact_id = contacts._id) as has_phone_number from contacts");
        db.execSQL("create view phones_view as select phones._id, contact_id, data1, display_name "
                + "from phones join contacts on contacts._id = contact_id");
        return true;
    }

    /** contacts, data/phones or calls: the table to write, or with view, the one to read. */
    private static String table(Uri uri, boolean view) {
        String path = uri.getPath();
        String table = path.endsWith("/phones") ? "phones" : path.endsWith("/contacts") ? "contacts" : "calls";
        return view && !table.equals("calls") ? table + "_view" : table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri, true), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri, false), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri, false), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri, false), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
