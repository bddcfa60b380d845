/*
 * Drives a list footer inflated from a layout through four states: Normal, Loading, Finished and
 * Empty. Callers move it with reset, startLoading, finishLoading and empty, and each of these
 * stores the new state and then calls refresh to set the child views' visibility and text. Clicks
 * run the supplied action only in Normal, so a tap while loading, after the end or when empty does
 * nothing. Finished collapses the root to zero height, and any later state gives it back
 * wrap-content height.
 */
package com.talderex.ask.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talderex.ask.R;

public class RefreshView {
    private View mRoot;
    //    progressbar
    private ProgressBar mProgressBar;
    //    text Load more
    private TextView mTextView;
    //    shown when there is no data
    private ViewGroup mEmptyView;
    private LinearLayout mContentView;

    private State mState = State.Normal;

    public RefreshView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, mRoot has no layout params until a container adds it, and refresh
        // handles that null case.
        mRoot = li.inflate(R.layout.view_refresh_footer, null, true);
        mProgressBar = (ProgressBar) mRoot.findViewById(android.R.id.progress);
        mTextView = (TextView) mRoot.findViewById(android.R.id.title);
        mEmptyView = (ViewGroup) mRoot.findViewById(android.R.id.empty);
        mContentView = (LinearLayout) mRoot.findViewById(android.R.id.content);
    }

    public View getView() {
        return mRoot;
    }

    public void setOnClickHandler(final Runnable run) {
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == State.Normal) {
                    run.run();
                }
            }
        });
    }

    public void reset() {
        this.mState = State.Normal;
        refresh();
    }

    public void startLoading() {
        this.mState = State.Loading;
        refresh();
    }

    public void empty() {
        this.mState = State.Empty;
        refresh();
    }

    public State getState() {
        return mState;
    }

    /**
     * Replaces the content of the empty view.
     *
     * @param view target view
     */
    public void setEmptyView(View view) {
        // Clearing first leaves exactly one child, so repeated calls replace the content rather
        // than stack it.
        mEmptyView.removeAllViews();
        mEmptyView.addView(view);
    }

    public void finishLoading(boolean hasMore) {
        if (hasMore) {
            this.mState = State.Normal;
        } else {
            this.mState = State.Finished;
        }
        refresh();
    }

    private void refresh() {
        Log.i("ask_1", "refresh:" + mState);
        // Every state but Finished gives a collapsed footer its height back.
        ViewGroup.LayoutParams params = mRoot.getLayoutParams();
        // Only a height of exactly 0 counts as collapsed; null params mean the view is not
        // attached yet, so there is nothing to restore.
        if (mState != State.Finished && params != null && params.height == 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRoot.setLayoutParams(params);
        }
        switch (mState) {
            case Normal:
                mContentView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mTextView.setText(R.string.load_more);
                break;
            case Loading:
                mContentView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mTextView.setText(R.string.loading);
                break;
            // The progress bar and text are left as they were, because the whole root is shrunk to
            // zero height below.
            case Finished:
                mContentView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
                if (lp == null) {
                    // Before attachment there are no params, so AbsListView params are built here
                    // to let the height be set to 0 right away.
                    lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.height = 0;
                mRoot.setLayoutParams(lp);
                break;
            // Only the content and empty views swap visibility here; the text and progress bar
            // keep whatever the previous state set.
            case Empty:
                mContentView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static enum State {
        Normal, Loading, Finished, Empty,
    }
}
