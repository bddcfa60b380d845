package com.talderex.ask.ui.user_info;

import android.util.Log;

import com.talderex.ask.AskApplication;
import com.talderex.ask.utils.PhoneContacts;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.api.executor.HttpExecutor;

/**
 * Sends the phone contacts (a JSON list of {"name", "number"}) to the server, then records the
 * upload in Storage. run() blocks; a failure records nothing, so the upload is tried again later.
 */
public class UploadContactsRunnable implements Runnable {

    @Override
    public void run() {
        try {
            String data = HttpExecutor.GSON.toJson(PhoneContacts.read());
            AskApplication.getServiceApi().postContacts(data).post().sync();
            Storage.setLastReadContactsTime();
            Storage.setHadReadContact();
            Storage.setUserStatusesUploadContacts();
        } catch (Exception e) {
            Log.w("ask", "contacts upload failed", e);
        }
    }
}
