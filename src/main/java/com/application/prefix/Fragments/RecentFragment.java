/*
 * Shows the device call log in a list with two tabs and an edit mode for deleting entries. The
 * first tab keeps calls in the order set by the LogRecentModel comparator, and the second folds
 * repeated numbers into one row with a call count. LoadCallHistory reads the log through
 * CallLogHelper, and setCallLogs fills two lists that share the same model objects. DisPlayLogView
 * then copies one of those lists into a fresh LogViewAdapter. The chosen tab is written to
 * GD.select_view_index and read back on every reload. Tapping a row places a call, and both a
 * deletion and a return from a call run RefreshFragment, which rereads the log and recreates the
 * view.
 */
package com.application.prefix.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.application.prefix.Adapter.LogViewAdapter;
import com.application.prefix.Global.GD;
import com.application.prefix.Libs.CallLog.CallLogHelper;
import com.application.prefix.Model.LogRecentModel;
import com.application.prefix.R;

import java.util.ArrayList;
import java.util.Collections;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RecentFragment extends Fragment implements View.OnClickListener{


    private FragmentTransaction transaction;
    /**
     * Calls in comparator order. Edit-mode deletions index into this list by row position,
     * whichever tab is shown.
     */
    private ArrayList<LogRecentModel> logRecentModelArrayList = new ArrayList<>();
    /**
     * Holds the same model objects as the list above. DisPlayLogView removes repeated numbers from
     * it in place, so once the frequency tab has been shown it has one entry per number, and the
     * survivors carry their call count in duplicate_flag.
     */
    private ArrayList<LogRecentModel> logfrequncyList = new ArrayList<>();
    private LogViewAdapter logViewAdapter;
    private ListView logList;
    private TelephonyManager manager;
    private TextView tv_date,tv_frequency,btn_edit,btn_clear,btn_yes,btn_no;
    private Dialog popupdailog;


    /**
     * Request code for the outgoing call; onActivityResult does not check it and refreshes on any
     * result.
     */
    private int CALL_END_CODE = 20;
    /**
     * Set from the tapped row before a call is placed, and reset to empty each time the log is
     * reloaded.
     */
    private String  contact_name  = "";
    private String  contact_number = "";

    public RecentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * param1 and param2 are not stored; the fragment gets an empty arguments bundle.
     */
    public static RecentFragment newInstance(String param1, String param2) {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragments_recents, container, false);

        // Views are looked up before LoadCallHistory runs, because it styles the tab labels and
        // fills logList through DisPlayLogView.
        logList  = (ListView) rootView.findViewById(R.id.LogsList);
        tv_date  = (TextView) rootView.findViewById(R.id.tv_date);
        tv_frequency = (TextView)rootView.findViewById(R.id.tv_frequentl);
        btn_edit = (TextView)rootView.findViewById(R.id.btn_edit);
        btn_clear = (TextView)rootView.findViewById(R.id.btn_clear);

        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The dialling code is only written to the debug log here.
        String CountryID = GetCountryZipCode();
        Log.d("Id",CountryID);
        LoadCallHistory();

         // Filter for recently calls
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording the tab here makes later reloads and edit mode follow the date tab.
                GD.select_view_index=0;
                DisPlayLogView(0);
                tv_date.setBackgroundResource(R.drawable.rect_white_tag_left);
                tv_date.setTextColor((getResources().getColor(R.color.colorAccent)));
                tv_frequency.setBackgroundResource(R.drawable.rect_blue_tag_right);
                tv_frequency.setTextColor((getResources().getColor(R.color.colorWhite)));
            }
        });

        // Filter for most frequently calls
        tv_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording the tab here makes later reloads and edit mode follow the frequency
                // tab.
                GD.select_view_index=1;
                DisPlayLogView(1);
                tv_date.setBackgroundResource(R.drawable.rect_blue_tag_left);
                tv_date.setTextColor((getResources().getColor(R.color.colorWhite)));
                tv_frequency.setBackgroundResource(R.drawable.rect_white_tag_right);
                tv_frequency.setTextColor((getResources().getColor(R.color.colorAccent)));
            }
        });

        // Edit for call history
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode shows the clear-all button and redraws the currently chosen tab with
                // removable rows.
                btn_clear.setVisibility(View.VISIBLE);
                DisPlayLogView(2);
            }
        });

        // Delete all call history
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllHistoryRemovePopup();
            }
        });

        return rootView;
    }

    private void LoadCallHistory() {
        // The cursor is read completely into the two lists before it is closed, and the lists stay
        // valid afterwards.
        final Cursor curLog = CallLogHelper.getAllCallLogs(getActivity().getContentResolver());
        setCallLogs(curLog);
        curLog.close();
        // Redraws whichever tab was chosen last, so a refresh does not jump back to the date tab.
        if(GD.select_view_index==0) {
            // Display the list view by using recently ...
            DisPlayLogView(0);
            tv_date.setBackgroundResource(R.drawable.rect_white_tag_left);
            tv_date.setTextColor((getResources().getColor(R.color.colorAccent)));
            tv_frequency.setBackgroundResource(R.drawable.rect_blue_tag_right);
            tv_frequency.setTextColor((getResources().getColor(R.color.colorWhite)));
        }
        else {
            // Display the list view by using most frequently ...
            DisPlayLogView(1);
            // Only this branch sets the tab captions.
            tv_date.setText("Date");
            tv_frequency.setText("Frequency");
            tv_date.setBackgroundResource(R.drawable.rect_blue_tag_left);
            tv_date.setTextColor((getResources().getColor(R.color.colorWhite)));
            tv_frequency.setBackgroundResource(R.drawable.rect_white_tag_right);
            tv_frequency.setTextColor((getResources().getColor(R.color.colorAccent)));
        }
    }

    private String GetCountryZipCode(){

        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID= manager.getSimCountryIso().toUpperCase();

        // Each entry is split on commas into a dialling code and an ISO code. The first entry
        // whose second field equals the upper-cased SIM ISO wins, so a SIM of "jp" matches an
        // entry "81,JP" and returns "81". If no entry matches, the empty default is returned.
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g = rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @SuppressLint("MissingPermission")
    private void setCallLogs(Cursor curLog) {
        // Both name fields and both lists are reset, so a reload starts from nothing instead of
        // appending to earlier rows.
        this.contact_name = "";
        this.contact_number = "";
        logRecentModelArrayList = new ArrayList<>();
        logfrequncyList = new ArrayList<>();
        while (curLog.moveToNext()) {
            LogRecentModel logRecentModel = new LogRecentModel();
            logRecentModel.number = curLog.getString(curLog.getColumnIndex(CallLog.Calls.NUMBER));
            String callnumber = curLog.getString(curLog.getColumnIndex(CallLog.Calls.NUMBER));
            String callName = curLog.getString(curLog
                    .getColumnIndex(CallLog.Calls.CACHED_NAME));
            // With no cached name, contacts are scanned in order. The first contact whose number,
            // with brackets, dashes and spaces stripped, appears inside the call's number supplies
            // the name; for example "(03) 1234-5678" becomes "0312345678" and matches a call from
            // "0312345678". The placeholder label is set after each miss, so it remains when
            // nothing matches, and with an empty contact list no name is set here.
            if (callName == null) {
                for(int i = 0;i<GD.contactListModelArrayList.size();i++){
                    String replacestr = GD.contactListModelArrayList.get(i).contactnumber.replace("(","").replace(")","").replace("-","").replace(" ","");
                    if(callnumber.contains(replacestr) ){
                        logRecentModel.recentname = GD.contactListModelArrayList.get(i).contactname;
                        break;
                    }
                    logRecentModel.recentname = "未登録";
                }
            } else
                logRecentModel.recentname = callName;

            String callType = curLog.getString(curLog
                    .getColumnIndex(CallLog.Calls.TYPE));
            // TYPE is read as a string and parsed into the integer call type.
            logRecentModel.type = Integer.valueOf(callType);
            logRecentModel.date = curLog.getLong(curLog.getColumnIndex(CallLog.Calls.DATE));
            logRecentModel.duration = curLog.getInt(curLog.getColumnIndex(CallLog.Calls.DURATION));
            logRecentModel.remove_flag = "unremove";
            logRecentModelArrayList.add(logRecentModel);
            // The same object goes into both lists, so a duplicate_flag written through the
            // frequency list is also visible on the matching recent entry.
            logfrequncyList.add(logRecentModel);
        }

        // Both lists are sorted with the same comparator, so they start in the same order before
        // the frequency collapse.
        Collections.sort(logRecentModelArrayList, new LogRecentModel());
        Collections.sort(logfrequncyList, new LogRecentModel());
    }

    private void AllHistoryRemovePopup() {
        // A new dialog is built on every tap, and the btn_yes and btn_no fields are rebound to its
        // buttons.
        popupdailog = new Dialog(getActivity());
        popupdailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupdailog.setCancelable(true);
        popupdailog.setContentView(R.layout.popup_clear);
        popupdailog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        btn_yes = (TextView) popupdailog.findViewById(R.id.btn_yes);
        btn_no = (TextView) popupdailog.findViewById(R.id.btn_no);

        // Width and gravity are set on the window's attribute object before show is called.
        WindowManager.LayoutParams wmlp = popupdailog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER ;

        popupdailog.show();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                DeleteAllHistory();
                popupdailog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining hides the clear button but leaves the list showing removable rows.
                btn_clear.setVisibility(View.GONE);
                popupdailog.dismiss();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void DeleteAllHistory() {
        try {
            // A null selection deletes every call-log row. If a SecurityException is thrown, it is
            // printed and the view is not refreshed.
            getActivity().getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI, null, null);
            RefreshFragment();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"MissingPermission", "InlinedApi"})
    private void DisPlayLogView(int flag) {
        if(flag == 0){ // select flag for recently calls..
            // Each branch builds a new adapter and adds a fresh copy of every model, so the
            // adapter never holds the lists' own objects.
            logViewAdapter = new LogViewAdapter(getActivity());
            logList.setAdapter(logViewAdapter);
            logViewAdapter.clearFeedList();
            for (int i = 0; i < logRecentModelArrayList.size(); i++){
                LogRecentModel logRecentModel = new LogRecentModel();
                logRecentModel.recentname = logRecentModelArrayList.get(i).recentname;
                logRecentModel.number = logRecentModelArrayList.get(i).number;
                logRecentModel.type = logRecentModelArrayList.get(i).type;
                logRecentModel.date = logRecentModelArrayList.get(i).date;
                logRecentModel.duration = logRecentModelArrayList.get(i).duration;
                // remove_flag is "unremove" in both tabs and "remove" only in edit mode, where a
                // remove listener is also attached.
                logRecentModel.remove_flag = "unremove";
                logViewAdapter.addFeedList(logRecentModel);
            }
            logViewAdapter.notifyDataSetChanged();

        }
        else if(flag == 1){ // select flag for most frequently calls..
            logViewAdapter = new LogViewAdapter(getActivity());
            logList.setAdapter(logViewAdapter);
            logViewAdapter.clearFeedList();

            // Collapse repeated numbers into one entry and count the calls per number
            for(int i=0;i<logfrequncyList.size();i++){
                // For each entry, later entries with the same number are removed and counted, and
                // j is stepped back so the element that shifted into slot j is checked too.
                // Example: numbers A,B,A,A give, at i=0, count 2 and then 3, leaving A,B with
                // duplicate_flag 3 on A. Because the list is changed in place, showing this tab
                // again finds no repeats.
                int index_count = 1;
                LogRecentModel model = new LogRecentModel();
                for (int j=i+1;j<logfrequncyList.size();j++){
                    if(logfrequncyList.get(i).number.equals(logfrequncyList.get(j).number)) {
                        index_count = index_count + 1;
                        logfrequncyList.remove(j);
                        logfrequncyList.get(i).duplicate_flag = index_count;
                        j--;
                    }
                }
                System.out.println("After Removing duplicate elements:" + logfrequncyList.get(i).number);
            }

            // These copies carry duplicate_flag; the edit-mode frequency rows below do not.
            for (int i = 0; i < logfrequncyList.size(); i++){
                LogRecentModel logRecentModel = new LogRecentModel();
                logRecentModel.recentname = logfrequncyList.get(i).recentname;
                logRecentModel.number = logfrequncyList.get(i).number;
                logRecentModel.type = logfrequncyList.get(i).type;
                logRecentModel.date = logfrequncyList.get(i).date;
                logRecentModel.duplicate_flag =  logfrequncyList.get(i).duplicate_flag;
                logRecentModel.duration = logfrequncyList.get(i).duration;
                logRecentModel.remove_flag = "unremove";
                logViewAdapter.addFeedList(logRecentModel);
            }
            logViewAdapter.notifyDataSetChanged();

        }
        else if(flag == 2) { // select Edit option.. to delete call history
            logViewAdapter = new LogViewAdapter(getActivity());
            logList.setAdapter(logViewAdapter);
            logViewAdapter.clearFeedList();

            // Edit mode redraws the tab last chosen through GD.select_view_index.
            if (GD.select_view_index == 0) {
                for (int i = 0; i < logRecentModelArrayList.size(); i++) {
                    LogRecentModel logRecentModel = new LogRecentModel();
                    logRecentModel.recentname = logRecentModelArrayList.get(i).recentname;
                    logRecentModel.number = logRecentModelArrayList.get(i).number;
                    logRecentModel.type = logRecentModelArrayList.get(i).type;
                    logRecentModel.date = logRecentModelArrayList.get(i).date;
                    logRecentModel.duration = logRecentModelArrayList.get(i).duration;
                    logRecentModel.remove_flag = "remove";
                    logViewAdapter.addFeedList(logRecentModel);
                }
            } else {
                // Runs the same in-place collapse over logfrequncyList. If the frequency tab was
                // shown earlier, no repeats are left and nothing is removed.
                int index_count = 0;
                for (int i = 0; i < logfrequncyList.size(); i++) {
                    for (int j = i + 1; j < logfrequncyList.size(); j++) {
                        if (logfrequncyList.get(i).number.equals(logfrequncyList.get(j).number)) {
                            index_count = index_count + 1;
                            logfrequncyList.remove(j);
                            logfrequncyList.get(i).duplicate_flag = index_count;
                            j--;
                        }
                    }
                    System.out.println("After Removing duplicate elements:" + logfrequncyList.get(i).number);
                }

                for (int i = 0; i < logfrequncyList.size(); i++) {
                    LogRecentModel logRecentModel = new LogRecentModel();
                    logRecentModel.recentname = logfrequncyList.get(i).recentname;
                    logRecentModel.number = logfrequncyList.get(i).number;
                    logRecentModel.type = logfrequncyList.get(i).type;
                    logRecentModel.date = logfrequncyList.get(i).date;
                    logRecentModel.duration = logfrequncyList.get(i).duration;
                    logRecentModel.remove_flag = "remove";
                    logViewAdapter.addFeedList(logRecentModel);
                }
            }

            logViewAdapter.notifyDataSetChanged();
            // Only edit mode gets a remove listener.
            logViewAdapter.setOnRemoveListener(editlistener);
        }
        // The tap-to-call listener is attached in every mode.
        logViewAdapter.setOnClickLogListener(selectlistener);
    }

    public LogViewAdapter.OnClickLogListener selectlistener = new LogViewAdapter.OnClickLogListener() {
        public void onClick(int pos, String contactname, String phonenumber) {
            try {
                // Name and number are kept in fields before dialling. If ACTION_CALL is refused
                // for lack of call permission, the SecurityException is printed and no call
                // starts.
                contact_name = contactname;
                contact_number = phonenumber;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phonenumber));
                startActivityForResult(intent, CALL_END_CODE);
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }
    };

    LogViewAdapter.OnRemoveLogListener editlistener  = new LogViewAdapter.OnRemoveLogListener()
    {
        @SuppressLint("MissingPermission")
        public void onClick(int pos, String number) {
            // The tapped position is taken from the recent list whichever tab is shown. By date
            // a row is one call, matched on number and time; by frequency a row stands for every
            // call to that number.
            LogRecentModel removed = logRecentModelArrayList.remove(pos);
            // The selection always matches on number, which removes every call to it. On the date
            // tab it also matches the removed entry's DATE, so the arguments become the number
            // plus that time in milliseconds as text.
            String queryStr = CallLog.Calls.NUMBER + "=?";
            String[] queryArgs = new String[]{number};
            if (GD.select_view_index == 0) {
                queryStr += " AND " + CallLog.Calls.DATE + "=?";
                queryArgs = new String[]{number, String.valueOf(removed.date)};
            }
            try {
                // Removing the entry above is what supplies its date. The refresh then rebuilds
                // both lists from the provider after the delete.
                getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, queryStr, queryArgs);
                RefreshFragment();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }


    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request or result code triggers a reload, so the call just placed shows up.
        RefreshFragment();
    }

    private void RefreshFragment() {
        // Lists are reloaded first. Detaching and reattaching then rebuilds the view, which runs
        // onCreateView and so LoadCallHistory again, and the commit is applied asynchronously.
        LoadCallHistory();
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }


    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
