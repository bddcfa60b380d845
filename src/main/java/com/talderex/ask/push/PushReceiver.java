/*
 * Handles push broadcasts from the Artery client, unwraps the JSON envelope and, when the message
 * targets the logged-in user, hands it to NotificationUtils. The path is root.message.payload,
 * which holds a JSON string; that string's "type", "user_id" and nested "payload" object drive
 * dispatch. "notification" messages increment the stored push count before building the alert, so
 * buildReply sees the new value, and then post an added event on the bus. "new_question" messages
 * post a question alert and leave the count unchanged.
 */
package com.talderex.ask.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.artery.utils.ArteryConstants;
import com.talderex.ask.base.Const;
import com.talderex.ask.event.NotificationEvent;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.Question;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.api.executor.HttpExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver implements Const {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals(intent.getAction(), ArteryConstants.ACTION_MESSAGE_RECEIVE)) {
            String msg = intent.getStringExtra(ArteryConstants.EXTRA_MESSAGE);
            try {
                JSONObject root = new JSONObject(msg);
                JSONObject object = root.getJSONObject("message");
                // The inner payload arrives as a string of JSON rather than an object, so it is
                // parsed a second time here.
                object = new JSONObject(object.getString("payload"));
                Log.i("ask", "push:" + object.toString());
                String type = object.getString("type");
                String userId = object.getString("user_id");
                // Compared as strings against the stored uid. Messages for any other user are
                // dropped without counting or notifying.
                if(userId.equals(String.valueOf(Storage.getUID()))){
                    if("notification".equalsIgnoreCase(type)) {
                        Notification notification = HttpExecutor.GSON.fromJson(object.getJSONObject("payload").toString(), Notification.class);
                        // Incremented before dispatch because buildReply reads this count to pick
                        // the grouped or single form. It also rises for notification types that
                        // the switch ignores.
                        final int pushCount = Storage.getPushCount()+1;
                        Storage.setPushCount(pushCount);
                        switch(notification.type) {
                            case REPLIED:
                            case COMMENTED:
                                NotificationUtils.notifyWhenCommented(notification.question, notification.comment, notification.id);
                                break;
                            case LIKED_BY_AUTHOR:
                            case LIKED_BY_OTHER:
                                NotificationUtils.notifyWhenLiked(notification.question, notification.sender, notification.id);
                                break;

                            default:
                                break;
                        }
                        // Posted with 1 for every notification message, including the types that
                        // produce no system alert.
                        BUS.post(NotificationEvent.createAddedEvent(1));

                    } else if("new_question".equalsIgnoreCase(type)) {
                        Question question = HttpExecutor.GSON.fromJson(object.getJSONObject("payload").toString(), Question.class);
                        NotificationUtils.notifySingleQuestion(question);
                    }
                }

            } catch (JSONException e) {
                // A missing key or malformed JSON anywhere above ends here, and the message is
                // dropped after the stack trace is logged.
                e.printStackTrace();
            }
        }
    }
}
