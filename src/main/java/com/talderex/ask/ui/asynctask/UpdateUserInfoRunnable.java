/*
 * Refreshes the stored user record from the server, looked up by the stored uid.
 */
package com.talderex.ask.ui.asynctask;

import com.talderex.ask.AskApplication;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.Storage;

/**
 * Fetches the signed-in user again and stores it. run() blocks and calls back on its own thread;
 * any exception, including one thrown by onUpdateSuccess, goes to onUpdateFailed.
 */
public abstract class UpdateUserInfoRunnable implements Runnable {

    @Override
    public void run() {
        try {
            // Storage.getUID() must name the signed-in user; "true" asks for the same own-record
            // form LoginRunnable fetches.
            UserInfo user = AskApplication.getServiceApi().getUser(Storage.getUID(), "true").get().sync();
            Storage.setUser(user);
            // Inside the try, so a throwing callback reaches onUpdateFailed after the new user has
            // already been stored.
            onUpdateSuccess();
        } catch (Exception e) {
            onUpdateFailed(e);
        }
    }

    public abstract void onUpdateSuccess();

    public abstract void onUpdateFailed(Exception e);
}
