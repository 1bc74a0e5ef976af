/*
 * Shows the favorite contacts stored through DBHelper in a list, dials them with a country prefix,
 * and lets the user remove them or open a screen to add more. When the view is built and the
 * database holds any favorites, it deletes them all and then reinserts only those whose contact id
 * still appears in GD.contactListModelArrayList. LoadFavoriteContact then rebuilds the adapter
 * from the database. Its flag switches the rows between normal mode and removal mode, and the
 * adapter's two listeners call back here to dial or to delete. CALL_PHONE is requested when the
 * view is created and again before each call.
 */
package com.application.prefix.Fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.prefix.Adapter.FavoriteAdapter;
import com.application.prefix.DB.DBHelper;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.Model.FavoriteContactModel;
import com.application.prefix.R;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
    private ImageView favorite_add;
    private TextView btn_edit;
    private ListView listView;
    private FavoriteAdapter favoriteAdapter;
    private DBHelper myDB;
    /**
     * Holds the favorite rows last read from the database. RefreshFavorite matches against the
     * copy taken before the delete-all step, and LoadFavoriteContact overwrites it on every
     * reload.
     */
    private ArrayList<FavoriteContactModel> favoriteContactModelArrayList = new ArrayList<FavoriteContactModel>();
    private ArrayList<CountryCodeModel> countryCodeModelArrayList = new ArrayList<CountryCodeModel>();
    private FragmentTransaction transaction;
    private int favorite_count = 0;
    /**
     * A "true" or "false" string passed as the check column on reinsertion. RefreshFavorite writes
     * rows only while this is "true", so LoadFavoriteContact shows every row it writes.
     */
    private String check_flag = "false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        checkCallPermission();
        favorite_add = (ImageView)rootView.findViewById(R.id.btn_favorite_add);
        btn_edit = (TextView)rootView.findViewById(R.id.btn_edit);
        listView = (ListView)rootView.findViewById(R.id.list_favorite);
        myDB = new DBHelper(getActivity());
        // The favorite list is read before DeleteAllFavorite runs, so RefreshFavorite still has
        // the old rows to match against.
        favorite_count = myDB.getFavoriteCount();
        favoriteContactModelArrayList = myDB.getFavoriteContact();
        // With no stored favorites the reconcile step is skipped and the list loads straight from
        // the database. btn_edit is made visible only in the other branch.
        if (favorite_count > 0)
        {
            myDB.DeleteAllFavorite();
            RefreshFavorite();
            btn_edit.setVisibility(View.VISIBLE);
        } else
        {
            LoadFavoriteContact(0);
        }

        favorite_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the add-favorite screen into R.id.lay_main and records it on the back
                // stack, so Back returns to this list.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FavoriteContactFragment favoriteContactFragment = new FavoriteContactFragment();
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, favoriteContactFragment);
                transaction.commit();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 rebuilds every row with remove_flag "remove", which switches the list
                // into removal mode.
                LoadFavoriteContact(1);
            }
        });

        return rootView;
    }
    /**
     * Rebuilds the favorites table from the contact list. For each contact it scans the saved
     * favorites, and on the first matching contactId it inserts that contact's current name and
     * number with check flag "true", then breaks. A contact is therefore inserted at most once
     * even if its id was saved twice. Favorites whose id matches no contact are not reinserted.
     * For example, saved ids {5, 9} checked against contacts {5, 7} leave only contact 5 stored.
     */
    private void RefreshFavorite()
    {
        for (int i = 0; i< GD.contactListModelArrayList.size(); i++)
        {
            for (int j=0; j<favoriteContactModelArrayList.size(); j++)
            {
                long contactid = GD.contactListModelArrayList.get(i).contactId;
                if (contactid == favoriteContactModelArrayList.get(j).contactId)
                {
                    check_flag = "true";
                    myDB.insertFavoriteContact(GD.contactListModelArrayList.get(i).contactname, GD.contactListModelArrayList.get(i).contactnumber, GD.contactListModelArrayList.get(i).contactId, "unremove", check_flag);
                    break;
                } else {
                    // A mismatch only resets the field; nothing is written for it.
                    check_flag = "false";
                }
            }
        }
        LoadFavoriteContact(0);
    }

    /**
     * Dials the tapped number. It reads all countries, takes the code of the first one whose
     * select_flag is "true", and puts that code in front of the number. The "Auto Setting" entry,
     * or no selected country at all, leaves the prefix empty. For example, selected code "001"
     * with number "5550100" dials tel:0015550100.
     */
    private FavoriteAdapter.OnClickLogListener selectloglistener = new FavoriteAdapter.OnClickLogListener() {
        @Override
        public void onClick(int pos, String phonenumber) {
            checkCallPermission();
            try {
                countryCodeModelArrayList = myDB.getAllCountry();
                String prefix = "";
                for (int i = 0; i< countryCodeModelArrayList.size(); i++)
                {
                    if (countryCodeModelArrayList.get(i).select_flag.equals("true"))
                    {
                        prefix = countryCodeModelArrayList.get(i).country_code;
                        if (prefix.equals("Auto Setting"))
                            prefix = "";
                        break;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + prefix + phonenumber));
                startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes the favorite by contact id, then reloads in normal mode (flag 0), which also leaves
     * removal mode.
     */
    private FavoriteAdapter.OnRemoveLogListener removelistener = new FavoriteAdapter.OnRemoveLogListener() {
        @Override
        public void onClick(int pos, long contactid) {
            myDB.DeleteFavorite(contactid);

            LoadFavoriteContact(0);
        }
    };

    /**
     * Request code that links requestPermissions calls to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_FOR_CALL_PERMISSION = 9999;
    public String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE};

    /**
     * Requests CALL_PHONE only on API 23 and later, where it is a runtime permission, and only
     * when it is not yet granted. On older versions the install-time grant applies.
     */
    public void checkCallPermission() {
        // Only ask for these permissions on runtime when running Android 6.0 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                if (ContextCompat.checkSelfPermission(this.getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                }else {
                    ActivityCompat.requestPermissions(this.getActivity(), permissions, REQUEST_CODE_FOR_CALL_PERMISSION);
                }

            }
        }
    }

    /**
     * For the call-permission request, a granted CALL_PHONE result returns at once. A denied
     * result issues the same request again, so the prompt repeats until the user grants it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_FOR_CALL_PERMISSION:
                Toast.makeText(getActivity(), "Please Grant Call Access!", Toast.LENGTH_SHORT).show();
                for (int i=0;i < permissions.length;i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if(permission.equals(Manifest.permission.CALL_PHONE)) {

                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            return;
                        } else {
                            ActivityCompat.requestPermissions(this.getActivity(), permissions, REQUEST_CODE_FOR_CALL_PERMISSION);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads favorites from the database into a new FavoriteAdapter, keeping only rows whose
     * check_flag is "true" and copying their name, number and id into new models. Flag 0 marks
     * each row "unremove" and any other value marks it "remove". The click and remove listeners
     * are attached again each time because the adapter is recreated.
     */
    private void LoadFavoriteContact(int flag)
    {
        favoriteContactModelArrayList = myDB.getFavoriteContact();
        favoriteAdapter = new FavoriteAdapter(getActivity());
        listView.setAdapter(favoriteAdapter);
        favoriteAdapter.clearFeedList();
        for (int i=0; i<favoriteContactModelArrayList.size(); i++)
        {
            if (favoriteContactModelArrayList.get(i).check_flag.equals("true"))
            {
                FavoriteContactModel favoriteContactModel = new FavoriteContactModel();
                favoriteContactModel.contact_name = favoriteContactModelArrayList.get(i).contact_name;
                favoriteContactModel.contact_number = favoriteContactModelArrayList.get(i).contact_number;
                favoriteContactModel.contactId = favoriteContactModelArrayList.get(i).contactId;

                if (flag == 0)
                    favoriteContactModel.remove_flag = "unremove";
                else
                    favoriteContactModel.remove_flag = "remove";

                favoriteAdapter.addFeedList(favoriteContactModel);
            }
        }
        favoriteAdapter.notifyDataSetChanged();
        favoriteAdapter.setOnClickLogListener(selectloglistener);
        favoriteAdapter.setOnRemoveListener(removelistener);
    }

}
