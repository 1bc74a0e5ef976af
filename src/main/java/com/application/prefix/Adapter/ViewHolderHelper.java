package com.application.prefix.Adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps a row's child views in the row's tag, so a recycled row is not searched again.
 */
public class ViewHolderHelper {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
