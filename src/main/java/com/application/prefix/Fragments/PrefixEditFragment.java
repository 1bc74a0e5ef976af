/*
 * Shows a form for adding or editing one prefix, a name and a number, prefilled from
 * GD.country_code and GD.country_name, and stores it through DBHelper. String flags in GD decide
 * whether the fields can be edited, whether the check mark shows and whether Remove is offered.
 * Tapping the select row flips GD.check_flag, and save reads that flag back. A valid save writes
 * the entry, then reloads every stored row and rewrites the other rows' select and default flags.
 * Back, cancel, a valid save and a remove each replace the lay_main container with a new
 * PrefixAddFragment and push that change onto the back stack.
 */
package com.application.prefix.Fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.R;

import java.util.ArrayList;

public class PrefixEditFragment extends Fragment {
    private  EditText edit_countryname,edit_countrycode;
    private RelativeLayout lay_selectprefix;
    private ImageView check_image;
    private TextView btn_cancel,btn_remove;
    private ImageView iv_back_prefix_list;
    private LinearLayout lay_prefixedit;
    private FragmentTransaction transaction;
    private DBHelper myDB;
    /**
     * Replaced as a whole by getAllCountry on each valid save; the save loop reads only that
     * reloaded list.
     */
    private ArrayList<CountryCodeModel> countryCodeModelArrayList  = new ArrayList<>();
    /**
     * Filled from getPrefixCount each time the view is built.
     */
    private int prefix_count = 0;
    public PrefixEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }
    public static PrefixEditFragment newInstance(String param1, String param2) {
        PrefixEditFragment fragment = new PrefixEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The popup_add_prefix layout is inflated without attaching to the container, and myDB is
        // created anew for each view, using the activity as context.
        View rootView = inflater.inflate(R.layout.popup_add_prefix, container, false);
        myDB = new DBHelper(getActivity());

        lay_prefixedit = (LinearLayout) rootView.findViewById(R.id.lay_prefixedit);
        edit_countryname = (EditText) rootView.findViewById(R.id.edit_countryname);
        edit_countrycode = (EditText) rootView.findViewById(R.id.edit_countrycode);
        btn_remove = (TextView) rootView.findViewById(R.id.btn_remove);
        check_image = (ImageView) rootView.findViewById(R.id.check_image);
        iv_back_prefix_list = (ImageView) rootView.findViewById(R.id.iv_back_prefix_list);
        btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        lay_selectprefix = (RelativeLayout) rootView.findViewById(R.id.lay_selectprefix);

       // GD.country_code fills the number field and is also the key Remove deletes by, so it marks
       // which stored entry this form is about.
       edit_countrycode.setText(GD.country_code);
       edit_countryname.setText(GD.country_name);
       // Only the exact text "false" locks both fields; any other value, "true" included, leaves
       // them editable. A null edit_flag would throw here.
       if (GD.edit_flag.equals("false")){
           edit_countrycode.setEnabled(false);
           edit_countryname.setEnabled(false);
       }
        prefix_count = myDB.getPrefixCount();
        if (prefix_count > 0){
            check_image.setVisibility(View.VISIBLE);
        }else {
            check_image.setVisibility(View.GONE);
        }
        if (GD.check_flag.equals("true")){
            check_image.setVisibility(View.VISIBLE);
        }else {
            check_image.setVisibility(View.GONE);
        }
        // Remove is hidden only for the exact value "undelete"; every other delete_flag shows it.
        if (GD.delete_flag.equals("undelete")){
            btn_remove.setVisibility(View.GONE);
        }else {
            btn_remove.setVisibility(View.VISIBLE);
        }
        // A touch on the form background closes the keyboard; returning false leaves the event
        // unconsumed, so normal touch handling still runs.
        lay_prefixedit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyBoard(v);
                return false;
            }
        });
        iv_back_prefix_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Back();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Back();
            }
        });
        // Flips the flag and the check mark together. The new value stays in GD.check_flag, which
        // save passes to insertCountryCode. A value other than "false", even an unexpected one,
        // goes to the else branch and becomes "false".
        lay_selectprefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GD.check_flag.equals("false")){
                    GD.check_flag = "true";
                    check_image.setVisibility(View.VISIBLE);
                }else {
                    GD.check_flag = "false";
                    check_image.setVisibility(View.GONE);
                }
            }
        });
        TextView btn_add = (TextView) rootView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the number, and the first empty one stops the save
                // with a long toast and no database write. Text made only of spaces passes both
                // checks.
                if (edit_countryname.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Input prefix name",Toast.LENGTH_LONG).show();
                }else if (edit_countrycode.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Input prefix number",Toast.LENGTH_LONG).show();
                }else {
                    // GD.cid is the id. GD.check_flag, GD.delete_flag and GD.default_value are
                    // passed as they stand.
                    myDB.insertCountryCode(GD.cid,edit_countrycode.getText().toString(),GD.check_flag,
                            edit_countryname.getText().toString(),GD.delete_flag,GD.default_value);
                    countryCodeModelArrayList = myDB.getAllCountry();
                    // Rewrite the other prefixes: the first becomes the default, and their selection is cleared if the saved one is selected
                    for (int i=0;i<countryCodeModelArrayList.size();i++){
                        // Rows whose code equals the typed number are skipped, so the saved entry
                        // keeps the flags passed above. Example: rows A "+1", B "+44", C "+91",
                        // saving "+44" with check_flag "true": A is rewritten with select "false"
                        // and default "true", B is skipped, and C gets select "false" and default
                        // "false". If the saved entry is row 0, no other row gets "true".
                        if (!edit_countrycode.getText().toString().equals(countryCodeModelArrayList.get(i).country_code)){
                            // When the saved entry is not selected, each other row keeps its
                            // stored select_flag, and only its default flag is rewritten.
                            if (GD.check_flag.equals("false")){
                                if (i==0){
                                    myDB.insertCountryCode(countryCodeModelArrayList.get(i).id,countryCodeModelArrayList.get(i).country_code,countryCodeModelArrayList.get(i).select_flag,
                                            countryCodeModelArrayList.get(i).country_name,countryCodeModelArrayList.get(i).delete_flag,"true");
                                }else {
                                    if (!edit_countrycode.getText().toString().equals(countryCodeModelArrayList.get(i).country_code)){
                                        myDB.insertCountryCode(countryCodeModelArrayList.get(i).id,countryCodeModelArrayList.get(i).country_code,countryCodeModelArrayList.get(i).select_flag,
                                                countryCodeModelArrayList.get(i).country_name,countryCodeModelArrayList.get(i).delete_flag,"false");
                                    }

                                }
                            }else {
                                // When the saved entry is selected, every other row's select flag
                                // is written as "false", so only the saved entry stays selected.
                                if (i==0){
                                    myDB.insertCountryCode(countryCodeModelArrayList.get(i).id,countryCodeModelArrayList.get(i).country_code,"false",
                                            countryCodeModelArrayList.get(i).country_name,countryCodeModelArrayList.get(i).delete_flag,"true");
                                }else {
                                    if (!edit_countrycode.getText().toString().equals(countryCodeModelArrayList.get(i).country_code)){
                                        myDB.insertCountryCode(countryCodeModelArrayList.get(i).id,countryCodeModelArrayList.get(i).country_code,"false",
                                                countryCodeModelArrayList.get(i).country_name,countryCodeModelArrayList.get(i).delete_flag,"false");
                                    }
                                }

                            }
                        }
                    }
                    // Navigation runs only after all writes above, so the next screen reads the
                    // updated rows.
                    FragmentManager mFragmentManager = getFragmentManager();
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    PrefixAddFragment prefixAddFragment = new PrefixAddFragment();
                    transaction.addToBackStack("transaction");
                    transaction.replace(R.id.lay_main, prefixAddFragment);
                    transaction.commit();
                }
            }
        });
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by GD.country_code, not by the text now in the number field, so edits to
                // that field don't change which row is removed. An empty GD.country_code does
                // nothing and leaves this form open.
                if (!GD.country_code.equals("")){
                    myDB.DeleteByCode(GD.country_code);
                    FragmentManager mFragmentManager = getFragmentManager();
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    PrefixAddFragment prefixAddFragment = new PrefixAddFragment();
                    transaction.addToBackStack("transaction");
                    transaction.replace(R.id.lay_main, prefixAddFragment);
                    transaction.commit();
                }
            }
        });
        return rootView;
    }
    /**
     * A fresh PrefixAddFragment replaces this one instead of popping the stack. Because the
     * transaction goes onto the back stack, the system back button reverses it and shows this form
     * again.
     */
    private void Back(){
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        PrefixAddFragment prefixAddFragment = new PrefixAddFragment();
        transaction.addToBackStack("transaction");
        transaction.replace(R.id.lay_main, prefixAddFragment);
        transaction.commit();
    }
    /**
     * Uses the window token of the touched view. HIDE_NOT_ALWAYS leaves the keyboard open if it
     * was shown with SHOW_FORCED.
     */
    protected void HideKeyBoard(View view){
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
