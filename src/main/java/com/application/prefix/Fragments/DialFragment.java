/*
 * Runs a phone dial pad: the digit, star and pound buttons append characters to a text field, the
 * arrow button erases, and the call button dials the typed number with an optional country prefix.
 * The country list is loaded once from DBHelper when the view is created, and call() reads it to
 * find the selected country code. The text field and the arrow button are shown together while
 * there is input and hidden together when it is cleared. CALL_PHONE permission is requested as
 * soon as the view is built, because ACTION_CALL needs it to place the call.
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
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.application.prefix.DB.DBHelper;
import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.R;

import java.util.ArrayList;

public class DialFragment extends Fragment implements View.OnClickListener {

    private EditText editText;
    private ImageButton dialpad_arrow;
    private FragmentTransaction transaction;
    /**
     * Created in onCreateView and used there to load the country list.
     */
    private DBHelper myDB;
    /**
     * Holds every country row from the database, and call() scans it for the selected prefix. It
     * is empty until onCreateView runs.
     */
    private ArrayList<CountryCodeModel> countryCodeModelArrayList = new ArrayList<>();
    public static final int REQUEST_CODE_FOR_CALL_PERMISSION = 9999;
    /**
     * Passed to requestPermissions, so the request result reports CALL_PHONE at index 0.
     */
    public String[] permissions = {Manifest.permission.CALL_PHONE};

    public DialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    public static DialFragment newInstance(String param1, String param2) {
        DialFragment fragment = new DialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dial, container, false);
        // Asks for call permission up front, so the first press of the call button can dial rather
        // than be rejected.
        checkCallPermission();

        rootView.findViewById(R.id.dial_1).setOnClickListener(this);
        rootView.findViewById(R.id.dial_2).setOnClickListener(this);
        rootView.findViewById(R.id.dial_3).setOnClickListener(this);
        rootView.findViewById(R.id.dial_4).setOnClickListener(this);
        rootView.findViewById(R.id.dial_5).setOnClickListener(this);
        rootView.findViewById(R.id.dial_6).setOnClickListener(this);
        rootView.findViewById(R.id.dial_7).setOnClickListener(this);
        rootView.findViewById(R.id.dial_8).setOnClickListener(this);
        rootView.findViewById(R.id.dial_9).setOnClickListener(this);
        rootView.findViewById(R.id.dial_star).setOnClickListener(this);
        rootView.findViewById(R.id.dial_0).setOnClickListener(this);
        rootView.findViewById(R.id.dial_pound).setOnClickListener(this);
        // Kept in a field because the click handlers and eraseLetter() change its visibility along
        // with the text field's.
        dialpad_arrow = (ImageButton) rootView.findViewById(R.id.dialpad_arrow);
        rootView.findViewById(R.id.dial_call).setOnClickListener(this);
        // A long press on the arrow clears all input, while a short press goes to onClick and
        // erases one character.
        rootView.findViewById(R.id.dialpad_arrow).setOnLongClickListener(onLongClickListener);
        dialpad_arrow.setOnClickListener(this);

        editText = (EditText) rootView.findViewById(R.id.editText_dialpad);

        myDB = new DBHelper(getActivity());

        // Loaded once per view creation, so country selections changed elsewhere are seen only
        // after the view is rebuilt.
        countryCodeModelArrayList = myDB.getAllCountry();

        return rootView;
    }

    public void checkCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The result comes back to the activity under REQUEST_CODE_FOR_CALL_PERMISSION.
                ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_FOR_CALL_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_FOR_CALL_PERMISSION) {
            Toast.makeText(getActivity(), "Please Grant Call Access!", Toast.LENGTH_SHORT).show();
            // permissions and grantResults are parallel arrays, so index i of one matches index i
            // of the other.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        return;
                    } else {
                        // Asks again each time CALL_PHONE comes back denied.
                        ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_FOR_CALL_PERMISSION);
                    }
                }
            }
        }
    }

    final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            switch (v.getId()) {
                case R.id.dialpad_arrow:
                    clearText();
                    // Hides both the field and the arrow, as eraseLetter() does when the last
                    // character goes.
                    editText.setVisibility(View.GONE);
                    dialpad_arrow.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };

    @Override
    public void onClick(View view) {

        // Each key first makes the field and arrow visible, because they are hidden whenever the
        // input is empty.
        switch (view.getId()) {
            case R.id.dial_1:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("1");
                break;
            case R.id.dial_2:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("2");
                break;
            case R.id.dial_3:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("3");
                break;
            case R.id.dial_4:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("4");
                break;
            case R.id.dial_5:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("5");
                break;
            case R.id.dial_6:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("6");
                break;
            case R.id.dial_7:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("7");
                break;
            case R.id.dial_8:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("8");
                break;
            case R.id.dial_9:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("9");
                break;
            case R.id.dial_0:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("0");
                break;
            case R.id.dial_star:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("*");
                break;
            case R.id.dial_pound:
                editText.setVisibility(View.VISIBLE);
                dialpad_arrow.setVisibility(View.VISIBLE);
                appendText("#");
                break;
            case R.id.dialpad_arrow:
                eraseLetter();
                break;
            case R.id.dial_call:
                call();
                break;

        }
    }

    /**
     * Builds a tel: URI from the selected country code and the typed text, then starts
     * ACTION_CALL. Empty input does nothing.
     */
    private void call() {

        String number = editText.getText().toString();

        if (!number.equals("")) {
            // A raw '#' in a tel: URI would be read as a fragment marker, so it is
            // percent-encoded. With input "12#" and prefix "+44", the URI becomes "tel:+4412%23".
            number = number.replace("#", Uri.encode("#"));

            String prefix = "";

            // Only the first row whose select_flag is "true" is used. If no row is selected, the
            // prefix stays empty and the number is dialled as typed.
            for (int i = 0; i < countryCodeModelArrayList.size(); i++) {
                if (countryCodeModelArrayList.get(i).select_flag.equals("true")) {
                    prefix = countryCodeModelArrayList.get(i).country_code;
                    // "Auto Setting" marks a selection that adds no prefix.
                    if (prefix.equals("Auto Setting")) {
                        prefix = "";
                        break;
                    }
                    break;
                }
            }

            try {

                Intent callintent = new Intent(Intent.ACTION_CALL);
                callintent.setData(Uri.parse("tel:" + prefix + number));
                startActivity(callintent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void appendText(String text) {
        editText.append(text);
    }

    /**
     * Removes the last character. When one or no characters remain, it clears the field and hides
     * it with the arrow. For example, "12" becomes "1", and a second press empties the field and
     * hides both views.
     */
    private void eraseLetter() {
        final Editable text = editText.getText();
        final int length = text.length();
        if (length > 1) {
            text.delete(length - 1, length);
        } else {
            editText.setText("");
            editText.setVisibility(View.GONE);
            dialpad_arrow.setVisibility(View.GONE);
        }
    }

    private void clearText() {
        final Editable text = editText.getText();
        text.clear();
    }
}
