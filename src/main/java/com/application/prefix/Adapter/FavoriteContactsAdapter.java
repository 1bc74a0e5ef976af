/*
 * Shows favourite contacts in a RecyclerView with section header rows and selectable contact rows,
 * and reports each selection toggle to a listener. getItemViewType sends entries flagged isSection
 * to the header holder and all others to ItemViewHolder, which shows name, number and a check
 * mark. The check mark's visibility follows each model's check_flag string. Tapping a row flips
 * the check mark and passes the new state, as the string "true" or "false", to OnClickLogListener
 * through the shared check_flag field.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.prefix.Model.FavoriteContact;
import com.application.prefix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavoriteContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;
    public OnClickLogListener selectlistener;
    WeakReference<Context> mContextWeakReference;
    /**
     * The list is kept by reference, so changes the caller makes to it are visible to getItemCount
     * and to binding.
     */
    ArrayList<FavoriteContact> mFavoriteContactList;
    /**
     * Scratch state shared by every row. It is reset on each content bind and overwritten on each
     * tap, so it holds only the value from the latest bind or click.
     */
    public String check_flag;
    public FavoriteContactsAdapter(ArrayList<FavoriteContact> favoriteContactList, Context context)
    {
        this.mFavoriteContactList = favoriteContactList;
        mContextWeakReference = new WeakReference<>(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = mContextWeakReference.get();
        // Layouts are inflated from the parent's Context. The weakly held Context is only passed
        // to ItemViewHolder, which ignores it.
        return viewType == SECTION_VIEW ? new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_title, parent, false)) :
                new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_select_item, parent, false), context);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position decides the holder type. For example, entries [header "A", contact, contact]
        // give the types 0, 1, 1.
        return this.mFavoriteContactList.get(position).isSection ? SECTION_VIEW : CONTENT_VIEW;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        Context context = this.mContextWeakReference.get();
        // Binding is skipped once the weakly held Context has been collected.
        if (context != null)
        {
            if (getItemViewType(position) == SECTION_VIEW)
            {
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                final FavoriteContact sectionItem= mFavoriteContactList.get(position);
                sectionHeaderViewHolder.headerTitleTextview.setText(sectionItem.contactname);

            } else {
                check_flag = "false";
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final FavoriteContact currentUser = mFavoriteContactList.get(position);
                itemViewHolder.contactname.setText(currentUser.contactname);
                itemViewHolder.contactNumber.setText(currentUser.contactNumber);
                // check_flag must be non-null. Any value other than "true" hides the check mark,
                // so that recycled rows do not keep a previous row's check.
                if(currentUser.check_flag.equals("true")) {
                    itemViewHolder.checkImage.setVisibility(View.VISIBLE);
                }
                else {
                    itemViewHolder.checkImage.setVisibility(View.GONE);
                }
                // The toggle reads currentUser.check_flag, which this adapter never writes back.
                // For a model holding "false", every tap shows the check and reports "true". Any
                // other stored value hides it and reports "false". The listener must be set first,
                // because it is called without a null check.
                itemViewHolder.select_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(currentUser.check_flag.equals("false"))
                        {
                            check_flag = "true";
                            itemViewHolder.checkImage.setVisibility(View.VISIBLE);
                        }else {
                            check_flag = "false";
                            itemViewHolder.checkImage.setVisibility(View.GONE);
                        }
                        selectlistener.onClick(position, currentUser.contactname, currentUser.contactNumber, currentUser.contactId, check_flag);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.mFavoriteContactList.size();
    }

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerTitleTextview;
        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleTextview = (TextView) itemView.findViewById(R.id.headerTitleTextview);

        }
    }
    /**
     * Looks up the four views of favorite_select_item once per holder. The Context parameter is
     * not used.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView contactname;
        public TextView contactNumber;
        public ImageView checkImage;
        public RelativeLayout select_favorite;

        public ItemViewHolder(View itemView, final Context context)
        {
            super(itemView);
            this.contactname = (TextView) itemView.findViewById(R.id.tv_favorite_contactname);
            this.contactNumber = (TextView) itemView.findViewById(R.id.tv_phonenumber);
            this.checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
            this.select_favorite = (RelativeLayout) itemView.findViewById(R.id.lay_selectfavorite);
        }
    }



    /**
     * Receives the tapped row's position, contact details and the new selection state as "true" or
     * "false".
     */
    public interface OnClickLogListener {
        void onClick(int position, String contactname, String contactNumber, long contactId, String check_flag);
    }

    public void setOnClickLogListener(OnClickLogListener onClickLogListener) {
        this.selectlistener = onClickLogListener;
    }

}
