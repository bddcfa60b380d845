/*
 * Paged list screen: loadItem puts the footer into its loading state, fetches a page on an
 * HttpExecutor worker, then on the UI thread appends or replaces items, remembers the page and
 * updates the footer. mModuleList is touched only on the UI thread. mCurrentWrapper carries lastId
 * and more from the last page into the next request. Subclasses supply the adapter, the page fetch
 * and the click and touch handlers.
 */
package com.talderex.ask.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.views.RefreshView;

import java.util.ArrayList;

/**
 * A screen whose layout holds a ListView with the id android:id/list. Pages come from getItem
 * (run off the UI thread); the RefreshView footer shows their state, and a click on it loads the
 * page after the last one shown.
 */
public abstract class BaseListActivity<T, H extends BaseHolder<T>> extends BaseActivity {

    /**
     * Items in display order; the click handler indexes into it, so it must match the adapter's
     * rows.
     */
    protected ArrayList<T> mModuleList = new ArrayList<>();

    protected BaseArrayAdapter<T, H> mAdapter;

    protected ListView mListView;

    protected RefreshView mRefreshView;

    /**
     * The last page shown; the footer loads the one after it.
     */
    private ModuleWrapper<T> mCurrentWrapper;

    protected abstract BaseArrayAdapter<T, H> getAdapter();

    /**
     * Called off the UI thread. lastId is 0 for the first page.
     */
    protected abstract ModuleWrapper<T> getItem(int lastId);

    protected abstract void onItemClicked(T item, int position);

    protected abstract void onItemTouched(View v, MotionEvent event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null unless the annotated layout holds a view with Android's list id, and every later
        // step here needs it.
        mListView = (ListView) findViewById(android.R.id.list);
        mRefreshView = new RefreshView(this);
        mRefreshView.setOnClickHandler(new Runnable() {
            @Override
            public void run() {
                // The field is read at click time, not when the listener is made, so the footer
                // loads after the newest page; if no page has been loaded yet, it loads the first.
                loadItem(mCurrentWrapper);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        mListView.addFooterView(mRefreshView.getView());
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows are not items.
                int index = position - mListView.getHeaderViewsCount();
                // Example: with one header, a click at position 3 is item 2; the footer row lies
                // past the list size and is ignored.
                if (index >= 0 && index < mModuleList.size()) {
                    onItemClicked(mModuleList.get(index), index);
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onItemTouched(v, event);
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    /**
     * Loads the page after current, or the first page (replacing the list) when current is null.
     */
    protected void loadItem(final ModuleWrapper<T> current) {
        // Example: after a page whose lastId is 40 the request passes 40; with no page yet it
        // passes 0.
        final int lastId = current == null ? 0 : current.lastId;
        mRefreshView.startLoading();
        HttpExecutor.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    final ModuleWrapper<T> wrapper = getItem(lastId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a first-page load clears the list, and only after the fetch
                            // succeeded, so a failed refresh keeps the old items.
                            if (current == null) {
                                mModuleList.clear();
                            }
                            mModuleList.addAll(wrapper.items);
                            mCurrentWrapper = wrapper;
                            mAdapter.notifyDataSetChanged();
                            showFooter(wrapper);
                        }
                    });
                } catch (Exception e) {
                    // getItem's sync() call has already passed the failure to handleException.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list and mCurrentWrapper are left as they were, so the next
                            // footer click asks for the same page again.
                            mRefreshView.reset();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the given page in place of the list.
     */
    protected void setModuleWrapper(ModuleWrapper<T> wrapper) {
        // Unlike loadItem, this runs on the caller's thread, so it must be called on the UI
        // thread.
        mModuleList.clear();
        mModuleList.addAll(wrapper.items);
        mCurrentWrapper = wrapper;
        mAdapter.notifyDataSetChanged();
        showFooter(wrapper);
    }

    public void clearModuleList() {
        mModuleList.clear();
        // With the page dropped, the next footer click loads the first page.
        mCurrentWrapper = null;
        mAdapter.notifyDataSetChanged();
    }

    private void showFooter(ModuleWrapper<T> wrapper) {
        // An empty list shows the empty footer whatever more says; otherwise more decides the
        // footer's state.
        if (mModuleList.isEmpty()) {
            mRefreshView.empty();
        } else {
            mRefreshView.finishLoading(wrapper.more);
        }
    }
}
