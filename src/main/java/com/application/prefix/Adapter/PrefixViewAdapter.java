/*
 * Fills rows of country prefixes on top of BaseListAdapter from the CountryCodeModel at each
 * position in m_feedList. Three string flags on the model control the row. select_flag controls
 * the check mark. delete_flag and remove_flag together control whether the delete icon appears and
 * where the check mark sits. A row tap forwards the model's id, code, name and flags to
 * OnCheckListener, and a delete tap forwards code, select_flag and name to OnDeleteListener. Both
 * listeners must be set before any tap.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.R;

public class PrefixViewAdapter extends BaseListAdapter {

    public OnCheckListener checklistener;
    public OnDeleteListener deletelistener;
    Context context;

    public PrefixViewAdapter(Context ctx) {
        super(ctx, R.layout.item_prefix);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // m_feedList entries must be CountryCodeModel, otherwise this cast throws.
        final CountryCodeModel countryCodeModel = (CountryCodeModel) m_feedList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_prefix, parent,
                    false);
        }
        TextView country_name = (TextView) ViewHolderHelper.get(convertView, R.id.country_cname);
        TextView country_code = (TextView) ViewHolderHelper.get(convertView, R.id.country_code);
        ImageView check_flag = (ImageView) ViewHolderHelper.get(convertView, R.id.check_flag);
        ImageView delete_view = (ImageView) ViewHolderHelper.get(convertView, R.id.iv_remove_prefix);

        country_name.setText(countryCodeModel.country_name);
        country_code.setText(countryCodeModel.country_code);
        // select_flag must be non-null. Only "true" shows the check mark, and any other value
        // hides it.
        if(countryCodeModel.select_flag.equals("true")) {
            check_flag.setVisibility(View.VISIBLE);
        }
        else {
            check_flag.setVisibility(View.GONE);
        }

        // Layout changes happen only when delete_flag is "delete". If remove_flag is also
        // "remove", the delete icon is shown and the check mark is released from the right edge.
        // Otherwise the icon is hidden and the check mark is pinned right again. When delete_flag
        // has any other value, the icon's visibility and the check mark's rule keep their previous
        // state.
        if(countryCodeModel.delete_flag.equals("delete"))
        {
            if(countryCodeModel.remove_flag.equals("remove")){
                delete_view.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) check_flag.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                check_flag.setLayoutParams(params);
            }
            else {
                delete_view.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) check_flag.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                check_flag.setLayoutParams(params);
            }
        }

        // The model is captured at bind time. The flags sent to the listener are the ones this row
        // was bound with, not values read at tap time.
        delete_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
              deletelistener.onClick(position, countryCodeModel.country_code, countryCodeModel.select_flag, countryCodeModel.country_name);
            }
        });
        // select
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
              checklistener.onClick(position, countryCodeModel.id, countryCodeModel.country_code, countryCodeModel.select_flag, countryCodeModel.country_name, countryCodeModel.delete_flag);
            }
        });
        return convertView;
    }

    /**
     * Receives the position, code, selection flag and name of the prefix whose delete icon was
     * tapped.
     */
    public interface OnDeleteListener {
        void onClick(int position, String country_code, String select_flag, String country_name);
    }

    public void setOnDeleteListener(OnDeleteListener Ondeletelistener) {
        this.deletelistener = Ondeletelistener;
    }

    /**
     * Receives the tapped row's position, model id, code, selection flag, name and delete flag.
     */
    public interface OnCheckListener {
        void onClick(int position, int id, String country_code, String select_flag, String country_name, String delete_flag);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.checklistener = onCheckListener;
    }
}
