/*
 * Holds one page of server items for Gson to fill and lets a caller drop unwanted items; filter
 * changes this wrapper's own list and returns the same wrapper, so calls can be chained.
 */
package com.talderex.ask.utils.api.executor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of items as the server sends it ({"items": [...]}). Serializable so a page can travel in
 * an Intent.
 */
public class ListWrapper<T> implements Serializable {
    @SerializedName("items")
    public ArrayList<T> items = new ArrayList<>();

    /**
     * Keeps only the items the filter accepts, in place, and returns this wrapper.
     */
    public ListWrapper<T> filter(HttpExecutor.ResultFilter<T> filter) {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would raise; an empty list comes back unchanged.
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (!filter.filter(iterator.next())) {
                iterator.remove();
            }
        }
        return this;
    }
}
