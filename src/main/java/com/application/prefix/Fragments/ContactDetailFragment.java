/*
 * Fills the detail screen from the GD fields and places a call when the button is pressed. Each
 * press reads the prefix rows through DBHelper again, so a prefix chosen in settings applies
 * without reopening this screen.
 */
package com.application.prefix.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Global.GD;
import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.R;

/**
 * Shows the contact chosen in ContactFragment (GD.contactname, GD.contactnumber); its call button
 * dials the number with the selected prefix.
 */
public class ContactDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment manager adds it to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_contact_detail, container, false);
        ((TextView) rootView.findViewById(R.id.tv_detail_name)).setText(GD.contactname);
        ((TextView) rootView.findViewById(R.id.tv_detail_number)).setText(GD.contactnumber);
        rootView.findViewById(R.id.btn_detail_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        return rootView;
    }

    private void call() {
        // As on the keypad: the first selected row gives the prefix, and "Auto Setting" gives none.
        String prefix = "";
        // The loop stops at the first row whose select_flag is "true", so any later selected row
        // is ignored; with no selected row the prefix stays empty and the bare number is dialled.
        for (CountryCodeModel countryCodeModel : new DBHelper(getActivity()).getAllCountry()) {
            if (countryCodeModel.select_flag.equals("true")) {
                if (!countryCodeModel.country_code.equals("Auto Setting"))
                    prefix = countryCodeModel.country_code;
                break;
            }
        }
        try {
            Intent callintent = new Intent(Intent.ACTION_CALL);
            // The prefix is put before the stored number as it is, formatting included: "0081" and
            // "(090) 1111-2222" give "tel:0081(090) 1111-2222".
            callintent.setData(Uri.parse("tel:" + prefix + GD.contactnumber));
            startActivity(callintent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
