/*
 * Lists the stored dialing prefixes from DBHelper, with a separate Default row taken from
 * getCountry("true") and list rows from getCountry("false"), and lets the user add, open or delete
 * them. Every path into PrefixEditFragment first writes the chosen row's id, code, name and flags
 * into static fields on GD. It then replaces R.id.lay_main with a new PrefixEditFragment pushed on
 * the back stack. The Edit/Done button toggles btn_text and calls LoadPrefix with 1 or 0,
 * switching the rows into or out of removal mode.
 */
package com.application.prefix.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.prefix.Adapter.PrefixViewAdapter;
import com.application.prefix.DB.DBHelper;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.R;

import java.util.ArrayList;

public class PrefixAddFragment extends Fragment {
    private ListView list_prefix;
    private ImageView default_check;
    private FragmentTransaction transaction;
    private DBHelper myDB;
    private ArrayList<CountryCodeModel> countryCodeModelArrayList = new ArrayList<CountryCodeModel>();
    private PrefixViewAdapter prefixViewAdapter;
    private TextView btn_edit;
    /**
     * Result of getCountry("true"). Only element 0 is used, for the Default row.
     */
    private ArrayList<CountryCodeModel> defaultcountryModel = new ArrayList<CountryCodeModel>();
    /**
     * Mirrors btn_edit's label; its value decides which mode the next click enters.
     */
    private String btn_text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    public static PrefixAddFragment newInstance(String param1, String param2) {
        PrefixAddFragment fragment = new PrefixAddFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prefix, container, false);
        myDB = new DBHelper(getActivity());
        list_prefix = (ListView)rootView.findViewById(R.id.list_prefix);
        RelativeLayout back_prefix_list = (RelativeLayout)rootView.findViewById(R.id.lay_back_prefix_list);
        LinearLayout lay_default = (LinearLayout)rootView.findViewById(R.id.lay_defaults);
        default_check = (ImageView)rootView.findViewById(R.id.iv_default_check);
        ImageView ico_add = (ImageView)rootView.findViewById(R.id.ico_add);
        btn_edit = (TextView)rootView.findViewById(R.id.btn_edit);
        // Element 0 is read without a check, so getCountry("true") must return at least one row or
        // this throws IndexOutOfBoundsException. That row's select_flag decides whether the
        // Default row shows its check mark.
        defaultcountryModel = myDB.getCountry("true");
        GD.check_flag= defaultcountryModel.get(0).select_flag;
        if (GD.check_flag.equals("true"))
            default_check.setVisibility(View.VISIBLE);
        else
            default_check.setVisibility(View.GONE);
        btn_text = "Edit";
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Edit" relabels the button to Done and shows the delete controls with
                // LoadPrefix(1). "Done" reverts both with LoadPrefix(0).
                if (btn_text.equals("Edit"))
                {
                    btn_text = "Done";
                    btn_edit.setText(btn_text);
                    LoadPrefix(1);
                } else {
                    btn_text = "Edit";
                    btn_edit.setText(btn_text);
                    LoadPrefix(0);
                }
            }

        });

        ico_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the id, code and name and sets edit_flag "true" and delete_flag "delete"
                // before opening the edit screen for a new prefix.
                GD.cid = 0;
                GD.country_code = "";
                GD.country_name = "";
                GD.check_flag="false";
                GD.delete_flag = "delete";
                GD.default_value = "false";
                GD.edit_flag = "true";

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                PrefixEditFragment prefixEditFragment = new PrefixEditFragment();
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, prefixEditFragment);
                transaction.commit();

            }
        });

        back_prefix_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from this list pushes a new SettingFragment, which is also recorded
                // on the back stack.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                SettingFragment settingFragment = new SettingFragment();
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, settingFragment);
                transaction.commit();
            }
        });

        lay_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Default row with the fixed code "Auto Setting", edit_flag "false",
                // delete_flag "undelete" and default_value "true". Only its id and select_flag
                // come from the database.
                GD.cid = defaultcountryModel.get(0).id;
                GD.country_code = "Auto Setting";
                GD.country_name = "Default";
                GD.edit_flag = "false";
                GD.check_flag = defaultcountryModel.get(0).select_flag;
                GD.delete_flag = "undelete";     //delete button don't show
                GD.default_value = "true";

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                PrefixEditFragment prefixEditFragment = new PrefixEditFragment();
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, prefixEditFragment);
                transaction.commit();

            }
        });
        // Rows are fetched and the adapter attached before LoadPrefix, which fills it.
        countryCodeModelArrayList = myDB.getCountry("false");
        prefixViewAdapter = new PrefixViewAdapter(getActivity());
        list_prefix.setAdapter(prefixViewAdapter);
        LoadPrefix(0);
        return rootView;
    }


    /**
     * Opens the edit screen for a tapped row. The codes "0063" and "Auto Setting" keep the row's
     * own delete_flag and get edit_flag "false". Any other code gets edit_flag "true" and
     * delete_flag "delete", whatever the row held.
     */
    private PrefixViewAdapter.OnCheckListener checklistener = new PrefixViewAdapter.OnCheckListener() {

        @Override
        public void onClick(int pos, int cid, String country_code, String check_flag, String start_countname, String delete_flag) {
            GD.cid = cid;
            GD.country_code = country_code;
            GD.country_name = start_countname;
            GD.check_flag = check_flag;
            GD.delete_flag = delete_flag;
            GD.default_value = "false";

            if (country_code.equals("0063") || country_code.equals("Auto Setting"))
            {
                GD.edit_flag = "false";
            } else{
                GD.edit_flag = "true";
                GD.delete_flag = "delete";
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            PrefixEditFragment prefixEditFragment = new PrefixEditFragment();
            transaction.addToBackStack("transaction");
            transaction.replace(R.id.lay_main, prefixEditFragment);
            transaction.commit();
        }
    };

    /**
     * Deletes by country code, resets the button to Edit, re-queries the list and attaches a new
     * adapter in mode 0, so a delete always ends removal mode.
     */
    private PrefixViewAdapter.OnDeleteListener deletelistener = new PrefixViewAdapter.OnDeleteListener() {

        @Override
        public void onClick(int pos, String country_code, String check_flag, String cuontry_name) {
            btn_text = "Edit";
            btn_edit.setText("Edit");
            myDB.DeleteByCode(country_code);

            countryCodeModelArrayList = myDB.getCountry("false");
            prefixViewAdapter = new PrefixViewAdapter(getActivity());
            list_prefix.setAdapter(prefixViewAdapter);
            LoadPrefix(0);
        }
    };

    /**
     * Refills the current adapter with a copy of each row in countryCodeModelArrayList, setting
     * remove_flag to "unremove" for flag 0 and "remove" for any other value. It does not query the
     * database, so callers reload the list first when the data has changed.
     */
    private void LoadPrefix(int flag)
    {
        prefixViewAdapter.clearFeedList();
        for (int i=0; i<countryCodeModelArrayList.size(); i++)
        {
            CountryCodeModel countryCodeModel = new CountryCodeModel();
            countryCodeModel.id = countryCodeModelArrayList.get(i).id;
            countryCodeModel.country_code = countryCodeModelArrayList.get(i).country_code;
            countryCodeModel.country_name = countryCodeModelArrayList.get(i).country_name;
            countryCodeModel.select_flag = countryCodeModelArrayList.get(i).select_flag;
            if (flag == 0)
                countryCodeModel.remove_flag = "unremove";
            else
                countryCodeModel.remove_flag = "remove";

            countryCodeModel.delete_flag = countryCodeModelArrayList.get(i).delete_flag;
            prefixViewAdapter.addFeedList(countryCodeModel);

        }

        prefixViewAdapter.notifyDataSetChanged();
        prefixViewAdapter.setOnCheckListener(checklistener);
        prefixViewAdapter.setOnDeleteListener(deletelistener);
    }

    /**
     * Detaching and reattaching this fragment recreates its view, which runs onCreateView again
     * and reloads everything from the database.
     */
    private void RefreshFragment() {
        getFragmentManager().beginTransaction()
                .detach(PrefixAddFragment.this)
                .attach(PrefixAddFragment.this)
                .commit();
    }

}
