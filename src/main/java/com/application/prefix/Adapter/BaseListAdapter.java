/*
 * Holds rows as plain Objects behind a BaseAdapter: callers clear the list and add rows one at a
 * time, and subclasses read them back by position. Neither method notifies the list, so callers
 * must call notifyDataSetChanged after changing rows.
 */
package com.application.prefix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over m_feedList; subclasses cast its entries and inflate their row layout in
 * getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected ArrayList<Object> m_feedList = new ArrayList<>();
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context, int layout) {
        mInflater = LayoutInflater.from(context);
    }

    public void clearFeedList() {
        m_feedList.clear();
    }

    public void addFeedList(Object item) {
        m_feedList.add(item);
    }

    @Override
    public int getCount() {
        return m_feedList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return m_feedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when rows before it are cleared and
        // added again.
        return position;
    }
}
