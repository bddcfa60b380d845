/*
 * List adapter that reuses row views through holders: a fresh row builds a holder, which inflates
 * its own view, and a recycled row takes its holder back from the view's tag. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged.
 */
package com.talderex.ask.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller keeps (and notifies about). Each row's holder is kept as the
 * row view's tag and refreshed with the row's item.
 */
public abstract class BaseArrayAdapter<T, H extends BaseHolder<T>> extends BaseAdapter {

    private final List<T> mList;

    public BaseArrayAdapter(List<T> list, BaseActivity activity) {
        mList = list;
    }

    public BaseArrayAdapter(List<T> list, Fragment fragment) {
        mList = list;
    }

    protected abstract H onCreateHolder();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are inserted or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            holder = onCreateHolder();
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            // The cast holds because every row view this adapter hands out got a holder of type H
            // as its tag above.
            holder = (H) convertView.getTag();
        }
        holder.refresh(getItem(position));
        return convertView;
    }
}
