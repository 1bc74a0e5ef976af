/*
 * Shows the device's contacts that have a phone number as a searchable list grouped under
 * first-letter header rows, and opens a detail screen for a tapped contact. LoadContacts fills the
 * shared GD.contactListModelArrayList from the contacts provider. displayContactList and
 * SearchListTask read that list, add header rows with getHeaderListLatter, and give the sectioned
 * list plus a letter-to-position map to ContactListViewAdapter. Each edit in the search box starts
 * a new SearchListTask and cancels any unfinished one. Refresh, and the return from the
 * add-contact screen, reload GD and rebuild the view by detaching and reattaching the fragment.
 */
package com.application.prefix.Fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.prefix.Adapter.ContactListViewAdapter;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.ContactListModel;
import com.application.prefix.R;
import com.application.prefix.widget.FastScrollRecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ContactFragment extends Fragment implements TextWatcher {
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private static String TAG = "ContactListFragment";

    private ContactListViewAdapter contactListViewAdapter;
    /**
     * The contacts without header rows. Search scans this list; it is the same list object as
     * GD.contactListModelArrayList.
     */
    private ArrayList<ContactListModel> contactListModelArrayList =new ArrayList<>();
    /**
     * The list the adapter displays: contacts with a header row inserted before each new first
     * letter.
     */
    private ArrayList<ContactListModel> sectionlist=new ArrayList<>();
    private LinearLayout lay_contact;
    private EditText inputSearch;
    private ImageView iv_add_contact,btn_refresh;

    private RecyclerView contactrecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private String searchString;

    private Object searchLock= new Object();
    /**
     * Written by SearchListTask.doInBackground and read in onPostExecute to choose between the
     * filtered rebuild and the full rebuild.
     */
    boolean inSearchMode=false;
    /**
     * Holds the search matches. It is cleared and refilled on the AsyncTask background thread.
     */
    private ArrayList<ContactListModel> filterlist = new ArrayList<>();
    private static final int RESULT_EDIT_CONTACT = 85500;
    private SearchListTask curSearchTask= null;
    private int add_index_pos = 0;

    public ContactFragment() {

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
        View rootView = inflater.inflate(R.layout.fragments_contact, container, false);
        lay_contact=(LinearLayout)rootView.findViewById(R.id.lay_contact);
        inputSearch=(EditText)rootView.findViewById(R.id.input_search_query);
        iv_add_contact=(ImageView)rootView.findViewById(R.id.iv_add_contact);
        btn_refresh=(ImageView)rootView.findViewById(R.id.iv_refresh);
        contactrecycler = (RecyclerView)rootView.findViewById(R.id.contact_recycler_view);


        // Touching the contact layout hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so child views still receive it.
        lay_contact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HideKeyBoard(view);
                return false;
            }
        });
        String index="未登録".substring(0,1);
        index = index.toUpperCase();
        Log.d("aaaa", index);
        iv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system insert-contact screen. Whatever happens there, onActivityResult
                // then reloads the list.
                Intent addContactIntent=new Intent(ContactsContract.Intents.Insert.ACTION);
                addContactIntent.setData(ContactsContract.Contacts.CONTENT_URI);

                ContactFragment.this.startActivityForResult(addContactIntent,RESULT_EDIT_CONTACT);
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh();
            }
        });
        filterlist= new ArrayList<>();
        showContacts();

        displayContactList();
        return rootView;
    }


    protected void HideKeyBoard(View view) {
        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void Refresh(){
        // The contacts are reloaded into GD on the calling thread before the view is rebuilt.
        LoadContacts(getActivity().getContentResolver());
        // Detaching and reattaching destroys and recreates the fragment's view, so onCreateView
        // runs again and rebuilds the list from the reloaded GD.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();

    }

    /**
     * Reads the device's contacts into GD.contactListModelArrayList; the start runs it as well.
     */
    public static void LoadContacts(ContentResolver cr){
        // The shared list is replaced before the query. If the query fails, GD holds an empty list
        // or only the contacts read before the failure.
        GD.contactListModelArrayList= new ArrayList<>();
        try{
            ContentProviderClient mCProviderClient = cr.acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
            // Sorting by display name in localized ascending order keeps contacts with the same
            // first letter together, which getHeaderListLatter relies on to emit one header per
            // letter.
            Cursor cursor = mCProviderClient.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, "display_name COLLATE LOCALIZED ASC");
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as a string and parsed, so contacts whose value is
                    // 0 are skipped without a phone query.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = mCProviderClient.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // only the first phone number of each contact is listed
                        if (pCur.moveToNext()) {
                            String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            Long contactId=pCur.getLong(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            ContactListModel contactListModel= new ContactListModel(contactName, contactId, contactNumber,false);
                            GD.contactListModelArrayList.add(contactListModel);
                        }
                        pCur.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            mCProviderClient.release();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, including a cancelled add-contact screen.
        Refresh();
    }


    private void showContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When READ_CONTACTS is missing, the list is not built here;
            // onRequestPermissionsResult calls showContacts again once the permission is granted.
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                // Android M Permission check
                this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                displayContactList();
            }
        } else {
            displayContactList();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is handled as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                Toast.makeText(getActivity(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ContactListViewAdapter.OnDetailSelectListener selectdetail = new ContactListViewAdapter.OnDetailSelectListener() {
        @Override
        public void onClick(int pos,String contactname, String contactnumber,long contactId) {
            // The chosen contact is stored in the shared GD fields before the transaction commits,
            // so the detail fragment can find it there.
            GD.contactname = contactname;
            GD.contactId=contactId;
            GD.contactnumber=contactnumber;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
            // Adding the transaction to the back stack means Back returns to this list instead of
            // leaving the screen.
            transaction.addToBackStack("transaction");
            transaction.replace(R.id.lay_main, contactDetailFragment);
            transaction.commit();
        }
    };


    private void displayContactList() {
        contactListModelArrayList=GD.contactListModelArrayList;
        // sectionlist must be new here, because getHeaderListLatter appends to it rather than
        // clearing it.
        sectionlist=new ArrayList<>();
        getHeaderListLatter(contactListModelArrayList);
        // This map is built from sectionlist, so its positions count the header rows.
        HashMap<String, Integer> mapIndex = this.calculateIndexesForName(sectionlist);
        contactrecycler.setHasFixedSize(true);
        inputSearch.addTextChangedListener(this);
        mLayoutManager=new LinearLayoutManager(getActivity());
        contactrecycler.setLayoutManager(mLayoutManager);
        contactListViewAdapter=new ContactListViewAdapter(sectionlist,getActivity(),mapIndex);
        contactrecycler.setAdapter(contactListViewAdapter);
        FastScrollRecyclerViewItemDecoration decoration = new FastScrollRecyclerViewItemDecoration(getActivity());
        contactrecycler.addItemDecoration(decoration);
        contactrecycler.setItemAnimator(new DefaultItemAnimator());
        contactListViewAdapter.setOnSelectDetailListener(selectdetail);
    }

    /**
     * Appends to sectionlist a header row whenever the upper-cased first letter changes, followed
     * by each contact. For example, Alice, adam, Bob become [A, Alice, adam, B, Bob]. Each
     * contactname must be non-empty, because charAt(0) is read.
     */
    private void getHeaderListLatter(ArrayList<ContactListModel> contactListModelArrayList1){
        String lastHeader ="";
        int size = contactListModelArrayList1.size();
        for (int i = 0; i < size; i++) {
            ContactListModel user = contactListModelArrayList1.get(i);
            String header = String.valueOf(user.contactname.charAt(0)).toUpperCase();
            if (!TextUtils.equals(lastHeader, header)) {
                lastHeader = header;
                // A header row uses the letter as its name, 0L as its id and an empty number, and
                // is marked with the flag true.
                sectionlist.add(new ContactListModel(header, 0L, "", true));
            }
            sectionlist.add(user);
        }
    }


    private class SearchListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            filterlist.clear();
            String keyword = params[0];
            // After the trim in afterTextChanged, an empty query means no search, and
            // onPostExecute restores the full list.
            inSearchMode = (keyword.length() > 0);
            if (inSearchMode){
                for (ContactListModel contact : contactListModelArrayList){
                    // The keyword was upper-cased in afterTextChanged, so this is a
                    // case-insensitive substring match. For example, "AN" matches "Dana" because
                    // "DANA" contains it.
                    if(contact.contactname.toUpperCase().indexOf(keyword)>-1){
                        filterlist.add(contact);
                    }
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread. Both branches replace sectionlist, the layout
            // manager and the adapter, so the list scroll position resets.
            synchronized (searchLock){
                if(inSearchMode){
                    HashMap<String, Integer> mapIndex= calculateIndexesForName(filterlist);
                    sectionlist=new ArrayList<>();
                    getHeaderListLatter(filterlist);
                    contactrecycler.setHasFixedSize(true);
                    mLayoutManager=new LinearLayoutManager(getActivity());
                    contactrecycler.setLayoutManager(mLayoutManager);
                    contactListViewAdapter=new ContactListViewAdapter(sectionlist,getActivity(),mapIndex);
                    contactrecycler.setAdapter(contactListViewAdapter);
                    contactListViewAdapter.setOnSelectDetailListener(selectdetail);
                }else {
                    // Reloads from GD, so a cleared search shows any contacts loaded since the
                    // fragment was created.
                    contactListModelArrayList=GD.contactListModelArrayList;
                    HashMap<String, Integer> mapIndex= calculateIndexesForName(contactListModelArrayList);
                    sectionlist=new ArrayList<>();
                    getHeaderListLatter(contactListModelArrayList);
                    contactrecycler.setHasFixedSize(true);
                    mLayoutManager=new LinearLayoutManager(getActivity());
                    contactrecycler.setLayoutManager(mLayoutManager);
                    contactListViewAdapter=new ContactListViewAdapter(sectionlist,getActivity(),mapIndex);
                    contactrecycler.setAdapter(contactListViewAdapter);
                    contactListViewAdapter.setOnSelectDetailListener(selectdetail);
                }
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query is trimmed and upper-cased once here, so SearchListTask only needs to
        // upper-case the contact names.
        searchString = inputSearch.getText().toString().trim().toUpperCase();
        if (curSearchTask != null &&
                curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try{
                // A cancelled AsyncTask does not call onPostExecute, so only the newest search
                // rebuilds the list.
                curSearchTask.cancel(true);

            }
            catch (Exception e){
                Log.i(TAG, "Fail to cancel running search task");
            }
        }
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    /**
     * Maps each first letter to the position of its first item, and LinkedHashMap keeps the
     * letters in list order. For [Alice, adam, Bob] the result is A→0 and B→2. For the sectioned
     * [A, Alice, adam, B, Bob] it is A→0 and B→3, because the header rows come first.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<ContactListModel> items) {
        HashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();
        // Each first letter maps to the position of its first item, in list order.
        for (int i = 0; i < items.size(); i++) {
            String index = String.valueOf(items.get(i).contactname.charAt(0)).toUpperCase();
            if (!mapIndex.containsKey(index)) {
                mapIndex.put(index, i);
            }
        }
        return mapIndex;
    }

}
