/*
 * Builds push envelopes of the shape the receiver expects, broadcasts them and reads the result
 * from the shadow NotificationManager and Storage. setUp signs in a user whose uid matches the
 * user_id 1 used in the pushes, and it zeroes both counts so the asserted numbers are absolute.
 * Each push idles the main looper so the receiver has run before any assert.
 */
package com.talderex.ask.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talderex.artery.utils.ArteryConstants;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.notification.NotificationActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;
import com.talderex.ask.utils.Storage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Artery broadcasts (extra_message: message.payload is a JSON string with type, user_id and
 * payload) become the "reply" and "question" notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Question 7 by carol is reused as the question inside comment and like payloads and as the
     * whole new_question payload.
     */
    private static final String QUESTION = "{\"id\":7,\"text\":\"Where to eat?\",\"user\":{\"id\":3,\"name\":\"carol\"}}";
    private static final String CAROL = "{\"id\":3,\"name\":\"carol\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.login("alice@example.com", "alice-pass");
        Storage.setPushCount(0);
        Storage.setNotifyCount(0);
    }

    @After
    public void tearDown() {
        Storage.setPushCount(0);
        Storage.setNotifyCount(0);
        TestSupport.logout();
    }

    @Test
    public void pushesPostNotificationsRaiseCountsAndOpenTheirScreens() throws Exception {
        push("notification", 1, "{\"id\":41,\"type\":\"question_be_commented\",\"question\":" + QUESTION
                + ",\"comment\":{\"id\":9,\"text\":\"Try the noodles\",\"user\":" + CAROL + "},\"sender\":" + CAROL + "}");
        // Every notification-type push is posted under tag "reply" with id 1026, so the second
        // push below replaces this one instead of adding another.
        Notification reply = manager().getNotification("reply", 1026);
        assertEquals(app.getString(R.string.comment_answer, "carol"), title(reply));
        // Each notification-type push raises both the push count and the notify count by one.
        assertEquals(1, Storage.getPushCount());
        assertEquals(1, Storage.getNotifyCount());
        Intent open = shadowOf(reply.contentIntent).getSavedIntent();
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        // A comment push opens the question detail with the question deserialized from the
        // payload.
        assertEquals(7, ((Question) open.getSerializableExtra(Jumper.EXTRA_QUESTION)).id);

        push("notification", 1, "{\"id\":42,\"type\":\"comment_be_liked_by_other\",\"question\":" + QUESTION
                + ",\"sender\":" + CAROL + "}");
        reply = manager().getNotification("reply", 1026);
        assertEquals(app.getString(R.string.like_answer, "carol"), title(reply));
        assertEquals(2, Storage.getPushCount());
        assertEquals(2, Storage.getNotifyCount());
        open = shadowOf(reply.contentIntent).getSavedIntent();
        // A like push opens NotificationActivity instead of the question.
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // Dismissing the notification fires deleteIntent, which resets only the push count. The
        // notify count is still 2 afterwards.
        reply.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Storage.getPushCount());

        // A new_question push uses tag "question" with id 1024 and leaves the notify count
        // unchanged.
        push("new_question", 1, QUESTION);
        Notification question = manager().getNotification("question", 1024);
        assertEquals(app.getString(R.string.new_question, "carol"), title(question));
        open = shadowOf(question.contentIntent).getSavedIntent();
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, Storage.getNotifyCount());
    }

    @Test
    public void pushForAnotherUserIsDropped() throws Exception {
        push("new_question", 2, QUESTION);
        // user_id 2 is not the signed-in uid, so the receiver posts nothing.
        assertNull(manager().getNotification("question", 1024));
    }

    private void push(String type, long userId, String payload) throws Exception {
        // The inner object is turned into a string before it goes under message.payload, so the
        // receiver has to parse JSON twice.
        JSONObject inner = new JSONObject().put("type", type).put("user_id", userId)
                .put("payload", new JSONObject(payload));
        JSONObject root = new JSONObject().put("message", new JSONObject().put("payload", inner.toString()));
        app.sendBroadcast(new Intent(ArteryConstants.ACTION_MESSAGE_RECEIVE)
                .putExtra(ArteryConstants.EXTRA_MESSAGE, root.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager manager() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
