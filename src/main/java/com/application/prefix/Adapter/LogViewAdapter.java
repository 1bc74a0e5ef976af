/*
 * Fills call-log rows on top of BaseListAdapter from the LogRecentModel at each position in
 * m_feedList. Each row shows the name, number and formatted call time. Tapping the call area sends
 * name and number to OnClickLogListener, and tapping the remove icon sends the number to
 * OnRemoveLogListener. Both listeners must be set before any tap, because they are called without
 * null checks.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.prefix.Model.LogRecentModel;
import com.application.prefix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogViewAdapter extends BaseListAdapter {

    public OnClickLogListener selectlistener;
    public OnRemoveLogListener removelistenr;
    Context context;
    public LogViewAdapter(Context ctx) {
        super(ctx, R.layout.log_layout);
        this.context = ctx;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // m_feedList entries must be LogRecentModel, otherwise this cast throws.
        final LogRecentModel recentModel = (LogRecentModel) m_feedList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.log_layout, parent,
                    false);
        }
        TextView recent_name = (TextView) ViewHolderHelper.get(convertView, R.id.tv_recent_name);
        TextView recent_phonenumber = (TextView) ViewHolderHelper.get(convertView, R.id.tv_phonenumber);
        TextView recent_date = (TextView) ViewHolderHelper.get(convertView, R.id.tv_call_date);
        ImageView remove = (ImageView) ViewHolderHelper.get(convertView, R.id.iv_remove);
        RelativeLayout lay_call = (RelativeLayout) ViewHolderHelper.get(convertView, R.id.lay_call);
        // In remove mode, the date's ALIGN_PARENT_RIGHT rule is dropped when the remove icon is
        // made visible. RelativeLayout.LayoutParams.removeRule requires API level 17 or higher.
        if(recentModel.remove_flag.equals("remove"))
        {
            remove.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recent_date.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            recent_date.setLayoutParams(params);
        }
        // recentModel.date is used as milliseconds since the epoch. It is formatted in the
        // device's default time zone and locale using year/month/day and 24-hour hour:minute.
        Date date = new Date(recentModel.date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        // duplicate_flag is used as a count of repeated entries. Only values above 1 are shown, so
        // recentname "Office" with duplicate_flag 3 displays "Office (3)", while 0 or 1 displays
        // just "Office".
        if(recentModel.duplicate_flag > 1) {
            recent_name.setText(recentModel.recentname + " (" + recentModel.duplicate_flag +")");
            } else {
                recent_name.setText(recentModel.recentname );
            }
        recent_phonenumber.setText(recentModel.number);
        recent_date.setText(sdf.format(date));

        // The listeners capture the position and model at bind time and are replaced on every
        // bind.
        remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
              removelistenr.onClick(position, recentModel.number);
            }
        });
        lay_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
              selectlistener.onClick(position, recentModel.recentname, recentModel.number);
            }
        });

        return convertView;
    }

    /**
     * Carries the position and phone number of the entry whose remove icon was tapped.
     */
    public interface OnRemoveLogListener {
        void onClick(int position, String recentPhonenumber);
    }

    public void setOnRemoveListener(OnRemoveLogListener onEditListener) {
        this.removelistenr = onEditListener;
    }

    /**
     * Carries the position, name and number of the tapped entry.
     */
    public interface OnClickLogListener {
        void onClick(int position, String recentname, String recentPhonenumber);
    }

    public void setOnClickLogListener(OnClickLogListener onClickLogListener) {
        this.selectlistener = onClickLogListener;
    }
}
