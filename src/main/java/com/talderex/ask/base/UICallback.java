/*
 * Ties an async callback to an activity. It shows the activity's progress dialog before a request
 * and dismisses it on success or failure. It then hands the result or exception to hooks posted
 * through runOnUiThread, so subclasses can update views there.
 */
package com.talderex.ask.base;

import com.talderex.ask.utils.api.AsyncCallback;

public abstract class UICallback<T> implements AsyncCallback<T> {

    BaseActivity mBaseActivity;

    protected UICallback(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    @Override
    public void onPreProcess() {
        mBaseActivity.showProgressDialog();
    }

    @Override
    public void onSuccess(final T result) {

        mBaseActivity.dismissProgressDialog();
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUIThread(result);
            }
        });
    }

    @Override
    public void onFailed(final Exception e) {
        mBaseActivity.dismissProgressDialog();
        BaseActivity.handleException(e);
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailedOnUIThread(e);
            }
        });
    }

    /**
     * The exception has already gone through BaseActivity.handleException. Overriding is optional,
     * and by default nothing more happens.
     */
    public void onFailedOnUIThread(Exception e) {
    }

    /**
     * Subclasses must implement this. It runs after the dialog is dismissed.
     */
    public abstract void onSuccessOnUIThread(T result);


}
