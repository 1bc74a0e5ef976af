/*
 * Shows the device's contacts that have a phone number, grouped under first-letter headers, so the
 * user can tick favourites, and saves the ticks through DBHelper. Favourites already stored in the
 * database are loaded to pre-tick matching contacts. Ticks and unticks are collected in
 * favoriteContactModelArrayList, and the Done button writes that list to the database and moves to
 * FavoriteFragment. Reading contacts needs READ_CONTACTS: without it the fragment asks for it, and
 * on grant it builds the list again.
 */
package com.application.prefix.Fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.application.prefix.Adapter.FavoriteContactsAdapter;
import com.application.prefix.DB.DBHelper;
import com.application.prefix.Model.FavoriteContact;
import com.application.prefix.Model.FavoriteContactModel;
import com.application.prefix.R;

import java.util.ArrayList;

public class FavoriteContactFragment extends Fragment {

    private static String TAG = "ContactListFragment";
    /**
     * Flat list of contacts read from the provider, in display-name order, before headers are
     * inserted.
     */
    private ArrayList<FavoriteContact> favoriteContacts = new ArrayList<>();
    /**
     * The list the adapter shows: header rows mixed with contact rows. The row positions reported
     * by the click listener index into this list.
     */
    private ArrayList<FavoriteContact> mSectionList;
    /**
     * Favourites stored in the database, used only to decide which contacts start ticked.
     */
    private ArrayList<FavoriteContactModel> checkfavoritearrayList = new ArrayList<>();
    /**
     * Working set of favourites edited by ticks and unticks and saved on Done.
     */
    private ArrayList<FavoriteContactModel> favoriteContactModelArrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private FavoriteContactsAdapter mAdapter;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private DBHelper myDB;
    private View rootView;
    /**
     * Shared across loop passes in displayContactList. It is set to "true" on a database match and
     * reset to "false" after each non-matching entry.
     */
    private String check_flag = "false";
    private TextView btn_done;

    public FavoriteContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorite_contact, container, false);

        btn_done = (TextView) rootView.findViewById(R.id.btn_done);

        // Must exist before showContacts(), because displayContactList() reads stored favourites
        // through it.
        myDB = new DBHelper(getActivity());
        showContacts();

        favoriteContactModelArrayList = myDB.getFavoriteContact();

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves every entry with remove flag "unremove", keeping each entry's own check
                // flag.
                for(int i = 0; i< favoriteContactModelArrayList.size(); i++){
                    myDB.insertFavoriteContact(favoriteContactModelArrayList.get(i).contact_name,favoriteContactModelArrayList.get(i).contact_number,favoriteContactModelArrayList.get(i).contactId,"unremove",favoriteContactModelArrayList.get(i).check_flag);
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                FavoriteFragment favoriteFragment = new FavoriteFragment();
                // Adding to the back stack lets the back button return to this list.
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, favoriteFragment);
                transaction.commit();
            }
        });


        return rootView;
    }

    private void showContacts() {
        // Below Android M, permissions are granted at install time, so the list is built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            displayContactList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Calls showContacts() again, which now passes the permission check and builds the
                // list.
                showContacts();
            } else {
                Toast.makeText(getActivity(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void displayContactList() {

        favoriteContacts = new ArrayList<>();
        checkfavoritearrayList=  myDB.getFavoriteContact();

        try {
            ContentResolver cr = getActivity().getContentResolver();

            ContentProviderClient mCProviderClient =
                    cr.acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);

            // Sorting by display name keeps names with the same first letter next to each other,
            // which getHeaderListLatter relies on to make one header per letter.
            Cursor cursor = mCProviderClient.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {

                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    //Check contact has number or not
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                        Cursor pCur = mCProviderClient.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


                        //Get Contact name and number from Cursor and adding it to the arraylist
                        if (pCur.moveToNext()) {

                            Long contactId = pCur.getLong(pCur.getColumnIndex(ContactsContract.Data.CONTACT_ID));

                            // Compares this contact with each stored favourite. On a match, it
                            // writes the contact back to the database with its current name and
                            // number and stops looking.
                            for (int i = 0; i < checkfavoritearrayList.size(); i++) {
                                if (contactId == checkfavoritearrayList.get(i).contactId) {
                                    check_flag = "true";
                                    myDB.insertFavoriteContact(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
                                            pCur.getLong(pCur.getColumnIndex(ContactsContract.Data.CONTACT_ID)),"unremove", check_flag);
                                    break;
                                }
                                check_flag = "false";
                            }

                            FavoriteContact favoriteContact = new FavoriteContact(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), pCur.getLong(pCur.getColumnIndex(ContactsContract.Data.CONTACT_ID)), "unremove", check_flag, false);
                            favoriteContacts.add(favoriteContact);
                        }
                        pCur.close();
                    }
                } while (cursor.moveToNext());
            }
            // Reached only when every query succeeds. Any exception skips these lines, and the
            // contacts gathered so far are still shown below.
            cursor.close();
            mCProviderClient.release();
        } catch (Exception e) {
            e.printStackTrace();

        }

        mSectionList = new ArrayList<>();
        getHeaderListLatter(favoriteContacts);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // create an mAdapter
        mAdapter = new FavoriteContactsAdapter(mSectionList, getActivity());
        recyclerView.setAdapter(mAdapter);
        // Row ticks from the adapter are reported through seleclistener.
        mAdapter.setOnClickLogListener(seleclistener);

    }


    private FavoriteContactsAdapter.OnClickLogListener seleclistener = new FavoriteContactsAdapter.OnClickLogListener() {

        @Override
        public void onClick(int pos, String contactname, String contactnumber, long contactId, String check_flag) {

            FavoriteContactModel favoriteContactModel = new FavoriteContactModel();
            int delete_pos = 0;

            if(favoriteContactModelArrayList.size()>0){

                if(check_flag.equals("false")){

                    for (int i = 0; i < favoriteContactModelArrayList.size(); i++) {

                        // Deletes from the database on each matching id, and delete_pos ends at
                        // the last matching index.
                        if (contactId == favoriteContactModelArrayList.get(i).contactId) {
                            delete_pos = i;
                            myDB.DeleteFavorite(contactId);
                        }
                    }

                    favoriteContactModelArrayList.remove(delete_pos);

                }else {

                    favoriteContactModel.contact_name = contactname;
                    favoriteContactModel.contact_number = contactnumber;
                    favoriteContactModel.contactId = contactId;
                    favoriteContactModel.remove_flag = "unremove";
                    favoriteContactModel.check_flag = check_flag;
                    favoriteContactModelArrayList.add(favoriteContactModel);
                }

            }
            else {
                favoriteContactModel.contact_name = contactname;
                favoriteContactModel.contact_number = contactnumber;
                favoriteContactModel.contactId = contactId;
                favoriteContactModel.remove_flag = "unremove";
                favoriteContactModel.check_flag = check_flag;
                favoriteContactModelArrayList.add(favoriteContactModel);
            }

            // Stores the new state on the shown row, so the tick stays when the row is redrawn.
            mSectionList.get(pos).check_flag = check_flag;

        }
    };

    /**
     * Puts a header row before each run of contacts sharing a first letter. The letter is
     * upper-cased, so "amy" and "Alice" share the header "A". For example, Alice, Amy, Bob becomes
     * A, Alice, Amy, B, Bob. Each name must be non-empty for charAt(0).
     */
    private void getHeaderListLatter(ArrayList<FavoriteContact> orgPersons) {
        String lastHeader = "";
        int size = orgPersons.size();
        for (int i = 0; i < size; i++) {
            FavoriteContact user = orgPersons.get(i);
            String header = String.valueOf(user.contactname.charAt(0)).toUpperCase();//first letter of the name is the section header
            if (!TextUtils.equals(lastHeader, header)) {
                lastHeader = header;
                // Header rows have an empty number, contact id 0 and empty flags. The final true
                // marks the row as a header.
                mSectionList.add(new FavoriteContact(header, "",0, "",  "", true));
            }
            mSectionList.add(user);
        }
    }

}
