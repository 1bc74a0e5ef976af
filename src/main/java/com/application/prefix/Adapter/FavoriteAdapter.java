/*
 * Backs a list of favourite contacts on top of BaseListAdapter, filling each row from the
 * FavoriteContactModel at that position in m_feedList. A tap on the row sends the contact number
 * to OnClickLogListener. A tap on the remove icon sends the contact id to OnRemoveLogListener.
 * Both listeners must be set before the user taps, because they are called without null checks.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.prefix.Model.FavoriteContactModel;
import com.application.prefix.R;

public class FavoriteAdapter extends BaseListAdapter {

    public OnClickLogListener selectlistener;
    public OnRemoveLogListener removelistenr;
    Context context;
    public FavoriteAdapter(Context ctx) {
        super(ctx, R.layout.log_layout);
        this.context = ctx;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // m_feedList must hold FavoriteContactModel entries, otherwise this cast throws
        // ClassCastException.
        final FavoriteContactModel favoriteContactModel = (FavoriteContactModel) m_feedList.get(position);
        // A recycled row is reused and a new favorite_item row is inflated only when none is
        // supplied, even though the super constructor is given log_layout.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favorite_item, parent,
                    false);
        }
        TextView favorite_contactname = (TextView) ViewHolderHelper.get(convertView, R.id.tv_favorite_contactname);
        TextView favorite_contactnumber = (TextView) ViewHolderHelper.get(convertView, R.id.tv_phonenumber);
        ImageView remove = (ImageView) ViewHolderHelper.get(convertView, R.id.iv_remove);
        // The remove icon is shown only when remove_flag equals "remove". remove_flag must be
        // non-null, because equals is called on it.
        if(favoriteContactModel.remove_flag.equals("remove"))
        {
            remove.setVisibility(View.VISIBLE);
        }
        favorite_contactname.setText(favoriteContactModel.contact_name);
        favorite_contactnumber.setText(favoriteContactModel.contact_number);

        // Each bind installs fresh listeners, so recycled rows report their current position and
        // model instead of earlier ones.
        remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                removelistenr.onClick(position, favoriteContactModel.contactId);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
              selectlistener.onClick(position, favoriteContactModel.contact_number);
            }
        });

        return convertView;
    }

    /**
     * Carries the position and contactId of the row whose remove icon was tapped.
     */
    public interface OnRemoveLogListener {
        void onClick(int position, long contactId);
    }

    public void setOnRemoveListener(OnRemoveLogListener onEditListener) {
        this.removelistenr = onEditListener;
    }

    /**
     * Carries the position and number of the tapped row.
     */
    public interface OnClickLogListener {
        void onClick(int position, String favoritenumber);
    }

    public void setOnClickLogListener(OnClickLogListener onClickLogListener) {
        this.selectlistener = onClickLogListener;
    }
}
