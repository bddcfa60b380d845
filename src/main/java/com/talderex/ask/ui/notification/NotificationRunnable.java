/*
 * Marks one notification on the server with a synchronous post and reports the outcome through the
 * two abstract callbacks, on whichever thread calls run().
 */
package com.talderex.ask.ui.notification;

import com.talderex.ask.AskApplication;
import com.talderex.ask.base.Const;

public abstract class NotificationRunnable implements Runnable, Const {
    final String mNotificationId;
    public NotificationRunnable(String notification_id) {
        mNotificationId = notification_id;
    }

    @Override
    public void run() {
        try {
            // The id is parsed here, so a non-numeric id throws NumberFormatException, which the
            // catch sends to onNotifyFailed like any request error. Success requires the response
            // message to equal success exactly; any other message also fails.
            if (AskApplication.getServiceApi()
                .postNotification(Integer.parseInt(mNotificationId))
                .post()
                .sync().optString("message").equals("success")){
                    onNotifySuccess();
            } else {
                onNotifyFailed(new IllegalStateException("notification " + mNotificationId + " not marked"));
            }
        } catch (Exception e) {
            onNotifyFailed(e);
        }
    }
    
    public abstract void onNotifySuccess();
    public abstract void onNotifyFailed(Exception e) ;
}
