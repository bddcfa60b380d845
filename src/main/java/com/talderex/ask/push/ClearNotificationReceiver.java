/*
 * Broadcast receiver that resets the stored push counter to zero on any intent it gets.
 */
package com.talderex.ask.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talderex.ask.utils.Storage;

/**
 * Gets the delete intent of the "reply" notification (NotificationUtils.getDeleteInetnt): once the
 * user swipes it away, the pushes it counted are cleared, so the next push starts a single view again.
 */
public class ClearNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read, so any broadcast delivered here clears the count.
        Storage.setPushCount(0);
    }
}
