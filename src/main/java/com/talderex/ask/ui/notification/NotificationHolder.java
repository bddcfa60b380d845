/*
 * Binds one Notification to a list row: a background color by read state, the relative time, the
 * sender's avatar, and an action line plus comment text chosen by notification type. Tapping the
 * avatar disables it and sends a profile request through HttpExecutor. On success it asks
 * NotificationActivity to show the profile dialog, whose dismiss listener re-enables the avatar;
 * on failure the avatar is re-enabled here.
 */
package com.talderex.ask.ui.notification;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.user_profile.UserProfileRunnable;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.viewmapping.ViewMapping;
import com.talderex.ask.views.RoundImageView;

@ViewMapping(R.layout.item_notificaion)
public class NotificationHolder extends BaseHolder<Notification> {
    @ViewMapping(R.id.user_avatar)
    RoundImageView mUserAvatar;
    @ViewMapping(R.id.action_text)
    TextView mActionText;
    @ViewMapping(R.id.content_text)
    TextView mContentText;
    @ViewMapping(R.id.time)
    TextView mTimeView;
    @ViewMapping(R.id.notification_background)
    LinearLayout mNotificationBackground;
	NotificationActivity mNotifyActivity;
    public NotificationHolder(NotificationActivity baseActivity) {
        super(baseActivity);
        mNotifyActivity = baseActivity;
    }
    @Override
    public void refresh(final Notification module) {
        // Unread rows use the background color and read rows use white; both branches set a color,
        // so a row never keeps the previous notification's shade.
        if (module.unread) {
            mNotificationBackground.setBackgroundColor(
                    AskApplication.getApp().getResources().getColor(R.color.background));
        }
        else {
            mNotificationBackground.setBackgroundColor(
                    AskApplication.getApp().getResources().getColor(R.color.white));
        }
        mTimeView.setText(UIUtils.getTime(module.createTime));
        mUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotifyActivity.showProgressDialog();
                // Disabled until the request finishes, so repeated taps do not queue several
                // profile requests.
                mUserAvatar.setClickable(false);
                HttpExecutor.submitRunnable(new UserProfileRunnable(module.sender.id) {
                    @Override
                    public void onGetUserinfoSuccess(UserInfo mUserInfo) {
                        mNotifyActivity.dismissProgressDialog();
                        mNotifyActivity.showUserProfileDialog(mUserInfo, mUserAvatar);
                    }
                    @Override
                    public void onGetUserinfoFailed(Exception e) {
                        // sync() has already shown the failure; the avatar takes taps again.
                        mNotifyActivity.dismissProgressDialog();
                        // Posted with runOnUiThread so the view change runs on the main thread.
                        mNotifyActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserAvatar.setClickable(true);
                            }
                        });
                    }
                });
            }
        });
        UIUtils.loadImage(module.sender.getMediumAvatar(), mUserAvatar);
        String userName = module.sender.name;
        // Both strings start empty, so a type with no case clears the row's text instead of
        // showing the previous notification's.
        String action = "";
        String content = "";
        switch (module.type) {
        case NEW_COMMENT :
            // New-comment rows use get_new_answer without the sender name, while the other cases
            // format the name into their string.
            action = mBaseActivity.getString(R.string.get_new_answer);
            content = module.comment.text;
            Log.i("ask", "4");
            break;
        case LIKED_BY_OTHER :
        case LIKED_BY_AUTHOR :
            action = mBaseActivity.getString(R.string.like_answer, userName);
            content = module.comment.text;
            Log.i("ask", "3");
            break;
        case COMMENTED :
        case REPLIED :
            action = mBaseActivity.getString(R.string.comment_answer, userName);
            content = module.comment.text;
            Log.i("ask", "2");
            break;
        default :
            break;
        }
        mActionText.setText(action);
        mContentText.setText(content);
        Log.i("ask", "refresh end");
        Log.i("ask", content);
    }
}
