/*
 * Row view holder that builds its own view at construction: the class annotation gives the layout,
 * which is inflated with no parent, and its annotated fields are then bound through
 * BaseActivity.bindViews. The adapter calls refresh with each item the row is to show.
 */
package com.talderex.ask.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talderex.ask.AskApplication;
import com.talderex.ask.utils.viewmapping.ViewMapping;

/**
 * Holds the views of one row or header. The class's {@link ViewMapping} is inflated and its
 * {@link ViewMapping} fields bound when the holder is built; a holder built without an activity
 * inflates with the application context.
 */
public abstract class BaseHolder<T> {

    protected BaseActivity mBaseActivity;

    private final View mRootView;

    public BaseHolder() {
        this(AskApplication.getApp(), null);
    }

    public BaseHolder(BaseActivity baseActivity) {
        this(baseActivity, baseActivity);
    }

    private BaseHolder(Context context, BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        ViewMapping layout = getClass().getAnnotation(ViewMapping.class);
        // Every concrete subclass must carry the class annotation, because layout is used with no
        // null check.
        mRootView = LayoutInflater.from(context).inflate(layout.value(), null);
        // Binding runs in the base constructor, before subclass field initializers, so a bound
        // field given an initial value in a subclass would be overwritten.
        BaseActivity.bindViews(this, mRootView);
    }

    public View getRootView() {
        return mRootView;
    }

    public abstract void refresh(T data);
}
