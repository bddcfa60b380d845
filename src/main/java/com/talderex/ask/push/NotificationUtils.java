/*
 * Posts system notifications for new questions, comments and likes, and builds each one only after
 * the actor's small avatar has loaded through Universal Image Loader. LoadImageCallback turns the
 * loader's events into onSuccess or onFailed. When the load fails, the launcher icon is decoded
 * and used as the large icon instead. Question alerts use tag "question" with id 1024, and comment
 * and like alerts share tag "reply" with id 1026, so each new alert of a kind replaces the last
 * one. buildReply reads the stored push count, which PushReceiver increments before calling here,
 * to choose between a grouped intent and a single-question intent.
 */
package com.talderex.ask.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.User;
import com.talderex.ask.utils.BitmapUtils;
import com.talderex.ask.utils.Storage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class NotificationUtils {

    /**
     * Resolved once when the class initializes, so the application returned by
     * AskApplication.getApp() must already exist before any member of this class is first touched.
     */
    static final NotificationManager NOTIFICATION_MANAGER =
            (NotificationManager) AskApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

    private NotificationUtils() {
    }

    /**
     * Builds the broadcast that fires when the user dismisses a reply notification, because
     * buildReply attaches it with setDeleteIntent. FLAG_CANCEL_CURRENT with request code 0 and a
     * fixed action means each call cancels the previous matching PendingIntent and creates a new
     * one.
     */
    protected static PendingIntent getDeleteInetnt(Context context) {
        Intent intent = new Intent(context, ClearNotificationReceiver.class);
        intent.setAction("com.talderex.ask.action.notification_cancelled");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * Returns at once: the notification is posted later from the image callback. The manager is
     * held in a final local so the anonymous callback can capture it.
     */
    public static void notifySingleQuestion(final Question question) {
        final NotificationManager nm =
                (NotificationManager) AskApplication.getApp()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        ImageLoader.getInstance().loadImage(question.user.getSmallAvatar(),
                new LoadImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        nm.notify("question", 1024,
                                newQuestionNotificationBuilder(question, bitmap).build());
                    }

                    @Override
                    public void onFailed() {
                        // Decoding the launcher drawable keeps a large icon on the notification
                        // even when the avatar cannot be fetched.
                        Bitmap bitmap = BitmapUtils.getBitmap(
                                AskApplication.getApp().getResources().getDrawable(R.drawable.ic_launcher));
                        nm.notify("question", 1024,
                                newQuestionNotificationBuilder(question, bitmap).build());
                    }
                });

    }

    /**
     * The new_question string is formatted with the author's name and used as both title and
     * ticker. The question text becomes the body.
     */
    private static NotificationCompat.Builder newQuestionNotificationBuilder(Question question, Bitmap bitmap) {
        Context context = AskApplication.getApp();
        final String title = context.getString(R.string.new_question, question.user.name);

        return buildSimpleQuestion(question, bitmap)
                .setContentTitle(title)
                .setContentText(question.text)
                .setTicker(title);
    }


    private static NotificationCompat.Builder buildSimpleQuestion(final Question question,
                                                                  Bitmap bitmap) {
        Context context = AskApplication.getApp();
        // Android matches PendingIntents without comparing extras, so under request code 0 and
        // FLAG_UPDATE_CURRENT every question would share one intent. Setting the action to the
        // question id keeps them apart; for example, questions 7 and 9 get separate intents
        // instead of 9 overwriting 7's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                Const.JUMPER.viewQuestion(question, false, Jumper.EXTRA_SOURCE_PUSH_NEW_QUESTION, 0)
                        .getIntent().setAction(String.valueOf(question.id)),
                PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notify_second_icon)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL);
    }

    /**
     * Returns a builder with no title or text, so callers must set those before build(). With a
     * stored push count above 1, tapping opens the notification list and the count is shown as the
     * number. Otherwise tapping opens the question, passing EXTRA_SOURCE_PUSH and the id. For
     * example, count 1 opens the question, while count 3 opens the list and shows 3.
     */
    private static NotificationCompat.Builder buildReply(final Question question,
                                                         Bitmap bitmap, boolean hasValidTitle, int notification_id) {

        Context context = AskApplication.getApp();
        final int pushCount = Storage.getPushCount();
        PendingIntent multiContentIntent;
        // The return expression below tests the same pushCount > 1, so the chosen intent and the
        // builder variant always agree.
        final boolean goNotification = pushCount > 1;
        if (goNotification) {
            // The notification id is used as the action so that intents for different
            // notifications are not merged into one PendingIntent.
            multiContentIntent = PendingIntent.getActivity(context, 0,
                    Const.JUMPER.viewNotification(true).getIntent()
                            .setAction(String.valueOf(notification_id)),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            multiContentIntent = PendingIntent.getActivity(context, 0,
                    Const.JUMPER.viewQuestion(question, false, Jumper.EXTRA_SOURCE_PUSH, notification_id)
                            .getIntent().setAction(String.valueOf(notification_id)),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /* set title/text out of this method, init both here **/
        return pushCount > 1 ?
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notify_second_icon)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(true)
                        .setNumber(pushCount)
                        .setDeleteIntent(getDeleteInetnt(context))
                        .setContentIntent(multiContentIntent)
                        .setDefaults(Notification.DEFAULT_ALL) :
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notify_second_icon)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(true)
                        .setDeleteIntent(getDeleteInetnt(context))
                        .setContentIntent(multiContentIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                ;
    }

    /**
     * The commenter's avatar is loaded first. Both callbacks post the same notification, with the
     * commenter's name in the comment_answer title and the comment text as the body; only the
     * large icon differs.
     */
    public static void notifyWhenCommented(final Question question, final Comment comment, final int notification_id) {
        ImageLoader.getInstance().loadImage(comment.user.getSmallAvatar(),
                new LoadImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Context context = AskApplication.getApp();
                        NotificationManager nm =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String title = context.getString(R.string.comment_answer, comment.user.name);
                        Notification notification = buildReply(question, bitmap, true, notification_id)
                                .setContentTitle(title)
                                .setTicker(title)
                                .setContentText(comment.text)
                                .build();
                        // The fixed tag and id are shared with likes, so a like alert replaces a
                        // visible comment alert and the reverse.
                        nm.notify("reply", 1026, notification);
                    }

                    @Override
                    public void onFailed() {
                        Bitmap bitmap = BitmapUtils.getBitmap(
                                AskApplication.getApp().getResources().getDrawable(R.drawable.ic_launcher));
                        // TODO:not a good idea to copy
                        Context context = AskApplication.getApp();
                        NotificationManager nm =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String title = context.getString(R.string.comment_answer, comment.user.name);
                        Notification notification = buildReply(question, bitmap, true, notification_id)
                                .setContentTitle(title)
                                .setTicker(title)
                                .setContentText(comment.text)
                                .build();
                        nm.notify("reply", 1026, notification);
                    }
                });

    }

    /**
     * Loads the liking user's avatar, then posts a reply-slot notification titled with like_answer
     * and that user's name. The body is empty because a like carries no text.
     */
    public static void notifyWhenLiked(final Question question, final User user, final int notification_id) {
        ImageLoader.getInstance().loadImage(user.getSmallAvatar(),
                new LoadImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Context context = AskApplication.getApp();
                        NotificationManager nm =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String title = context.getString(R.string.like_answer, user.name);
                        Notification notification = buildReply(question, bitmap, true, notification_id)
                                .setContentTitle(title)
                                .setContentText("")
                                .setTicker(title)
                                .build();
                        nm.notify("reply", 1026, notification);
                    }

                    @Override
                    public void onFailed() {
                        Bitmap bitmap = BitmapUtils.getBitmap(
                                AskApplication.getApp().getResources().getDrawable(R.drawable.ic_launcher));
                        // TODO:not a good idea to copy
                        Context context = AskApplication.getApp();
                        NotificationManager nm =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        String title = context.getString(R.string.like_answer, user.name);
                        Notification notification = buildReply(question, bitmap, true, notification_id)
                                .setContentTitle(title)
                                .setContentText("")
                                .setTicker(title)
                                .build();
                        nm.notify("reply", 1026, notification);

                    }
                });
    }

    /**
     * Adapts ImageLoadingListener to two callbacks. Start and cancel events are ignored, so a
     * cancelled load posts nothing at all.
     */
    public static abstract class LoadImageCallback implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            onFailed();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            onSuccess(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        public abstract void onSuccess(Bitmap bitmap);

        /**
         * Does nothing by default, so a subclass that does not override this shows nothing when
         * the image fails.
         */
        public void onFailed() {
        }
    }
}
