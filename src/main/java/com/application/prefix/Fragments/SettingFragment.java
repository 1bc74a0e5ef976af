/*
 * Inflates the settings layout and, when its prefix row is tapped, puts a new PrefixAddFragment
 * into lay_main in place of this screen.
 */
package com.application.prefix.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.prefix.R;

/**
 * Settings screen: its row opens the prefix list.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        rootView.findViewById(R.id.lay_prefix_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                PrefixAddFragment prefixAddFragment = new PrefixAddFragment();
                // Recording the replace on the back stack lets a back press or popBackStack bring
                // settings back; a tab click in MainActivity clears this entry.
                transaction.addToBackStack("transaction");
                transaction.replace(R.id.lay_main, prefixAddFragment);
                transaction.commit();
            }
        });
        return rootView;
    }
}
