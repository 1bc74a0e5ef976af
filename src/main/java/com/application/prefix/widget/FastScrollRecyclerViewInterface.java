package com.application.prefix.widget;

import java.util.HashMap;

/**
 * An adapter that tells the fast-scroll index its letters and the list position of each.
 */
public interface FastScrollRecyclerViewInterface {
    HashMap<String, Integer> getMapIndex();
}
