/*
 * Shows a contact list in a RecyclerView. Entries flagged isSection become header rows titled with
 * their contactname, and every other entry becomes a tappable contact row. getItemViewType maps
 * each entry to SECTION_VIEW or CONTENT_VIEW, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back using the same check. Tapping a name passes the row's
 * details to the listener set with setOnSelectDetailListener. The index map given at construction
 * is returned unchanged by getMapIndex for the fast-scroll interface.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.prefix.Model.ContactListModel;
import com.application.prefix.R;
import com.application.prefix.widget.FastScrollRecyclerViewInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerViewInterface {
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;

    /**
     * The constructor replaces this initial empty list with the caller's list object. Changes the
     * caller makes to that list show up here, but the view only redraws after the caller sends a
     * RecyclerView change notification.
     */
    public ArrayList<ContactListModel> contactListModelArrayList = new ArrayList<>();
    /**
     * A weak reference, so the adapter does not by itself keep the Context alive.
     */
    WeakReference<Context> mContextWeakReference;
    private HashMap<String, Integer> mMapIndex;
    public OnDetailSelectListener selectcontactlistener;

    /**
     * No copying is done, so the list and the map are shared with the caller.
     */
    public ContactListViewAdapter(ArrayList<ContactListModel> arrayList, Context applicationContext, HashMap<String, Integer> map) {
        this.contactListModelArrayList = arrayList;
        mContextWeakReference = new WeakReference<>(applicationContext);
        mMapIndex = map;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = mContextWeakReference.get();

        // Both layouts are inflated from the parent's own Context. The weakly held Context is only
        // passed on to ItemViewHolder, which does not use it, so a null from get() here does no
        // harm.
        return viewType == SECTION_VIEW ? new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_title, parent, false)) :
                new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_select_item, parent, false), context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on each entry's isSection flag. For example, a list holding a
        // header then two contacts gives the types 0, 1, 1.
        return this.contactListModelArrayList.get(position).isSection ? SECTION_VIEW : CONTENT_VIEW;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Context context = this.mContextWeakReference.get();
        // If the Context has already been collected, binding is skipped and the recycled row keeps
        // whatever text it showed before.
        if (context != null)
        {
            if (getItemViewType(position) == SECTION_VIEW) {
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                final ContactListModel contactListModel = this.contactListModelArrayList.get(position);
                sectionHeaderViewHolder.headerTitleTextview.setText(contactListModel.contactname);
            } else {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final ContactListModel contactListModel = this.contactListModelArrayList.get(position);
                itemViewHolder.contactname.setText(contactListModel.contactname);
                // The click listener captures the position and model from bind time.
                // setOnSelectDetailListener must be called before any tap, because
                // selectcontactlistener is used without a null check.
                itemViewHolder.contactname.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectcontactlistener.onClick(position, contactListModel.contactname, contactListModel.contactnumber, contactListModel.contactId);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return contactListModelArrayList.size();
    }

    // SectionHeader
    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitleTextview;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleTextview = (TextView) itemView.findViewById(R.id.headerTitleTextview);
        }
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView contactname;

        public ItemViewHolder(View itemView, final Context context)
        {
            super(itemView);
            this.contactname = (TextView) itemView.findViewById(R.id.tv_contactname);
        }
    }

    @Override
    public HashMap<String, Integer> getMapIndex()
    {
        // Returns the same map object that was passed to the constructor.
        return mMapIndex;
    }

    /**
     * Receives the tapped row's position with the contact's name, number and id.
     */
    public interface OnDetailSelectListener {
        void onClick(int position, String contactname, String contactnumber, long contactId);
    }

    public void setOnSelectDetailListener(OnDetailSelectListener onDetailSelectListener) {
        this.selectcontactlistener = onDetailSelectListener;
    }


}
