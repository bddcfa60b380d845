/*
 * Fragment base with one tracked progress dialog and the same toast-based error display the
 * activities use. Each getProgressDialog call replaces the tracked dialog, so clearDialog
 * dismisses only the latest one.
 */
package com.talderex.ask.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: a progress dialog and the shared error display.
 */
public abstract class BaseFragment extends Fragment implements Const {

    private ProgressDialog mProgressDialog;

    /**
     * Builds the dialog with the given message; the caller shows it.
     */
    public ProgressDialog getProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        return mProgressDialog;
    }

    /**
     * Dismisses the dialog from getProgressDialog. May be called from any thread.
     */
    public void clearDialog() {
        final ProgressDialog dialog = mProgressDialog;
        // The field is cleared before the post, so a second clearDialog finds null and posts
        // nothing.
        mProgressDialog = null;
        if (dialog == null) {
            return;
        }
        // Dismissal is posted to the main looper because clearDialog may run on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    public void handleException(Exception e) {
        BaseActivity.handleException(e);
    }
}
