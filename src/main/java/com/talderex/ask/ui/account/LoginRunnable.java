/*
 * Blocking sign-in sequence: get a session, store it, fetch and store the user's own record and
 * new-user flag, then register the device. The session is saved before the user fetch and removed
 * again if any later step throws. Exactly one callback is posted through a main-thread Handler.
 */
package com.talderex.ask.ui.account;

import android.os.Handler;
import android.os.Looper;

import com.talderex.ask.AskApplication;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.Storage;
import com.talderex.model.Session;

/**
 * Signs in with a Douban account, then stores the session and the user and registers this device.
 * run() blocks, so it is submitted to a background thread; both callbacks run on the UI thread.
 */
public abstract class LoginRunnable implements Runnable {

    /**
     * Bound to the main looper so callbacks reach the UI thread even though run() is on a worker.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAccount;
    private final String mPassword;

    public LoginRunnable(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    @Override
    public void run() {
        // Records whether a stored session must be undone on failure; if signIn itself throws,
        // there is nothing to delete.
        boolean sessionSaved = false;
        try {
            // The server refuses an empty account or password like a wrong one.
            Session session = Session.signIn(AskApplication.getApiUrl(), mAccount, mPassword);
            Storage.saveSession(session);
            sessionSaved = true;
            // "true": the signed-in user's own record, with its extra info and statuses.
            UserInfo user = AskApplication.getServiceApi().getUser(session.userId, "true").get().sync();
            Storage.setUser(user);
            // The stored new-user flag is the inverse of the server's notNewUser status.
            Storage.setIsNewUserStatus(!user.statuses.notNewUser);
            AskApplication.registerThisDevice();
        } catch (final Exception e) {
            // A sign-in that did not finish leaves no session behind.
            if (sessionSaved) {
                Storage.deleteSession();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoginFailed(e);
                }
            });
            // Returning here keeps onLoginSuccess from also being posted.
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoginSuccess();
            }
        });
    }

    public abstract void onLoginSuccess();

    public abstract void onLoginFailed(Exception e);
}
