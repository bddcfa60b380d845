/*
 * Shows the user's notifications as a paged list. Each page is fetched synchronously through the
 * service API, and a clear event is broadcast after each fetch. Rows are NotificationHolder
 * instances, and clicks on comment and like notifications open the question along with the
 * notification id. Read-state changes arrive as ReadNotificationEvent on the main thread and flip
 * the matching row's unread flag. Back and the home button unwind the activity stack; when only
 * this activity remains, they fetch the home feed and open the main screen with it.
 */
package com.talderex.ask.ui.notification;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseArrayAdapter;
import com.talderex.ask.base.BaseListActivity;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.event.NotificationEvent;
import com.talderex.ask.event.ReadNotificationEvent;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.user_profile.UserProfileDialogFragment;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.api.AsyncCallback;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;
import com.talderex.ask.utils.viewmapping.ViewMapping;

@ViewMapping(R.layout.act_notification)
public class NotificationActivity extends BaseListActivity<Notification, NotificationHolder> {
    @Override
    protected BaseArrayAdapter<Notification, NotificationHolder> getAdapter() {
        // The adapter wraps mModuleList, the same list getNotificationById scans. Its holders are
        // bound to this activity so their avatar taps can call showUserProfileDialog.
        return new BaseArrayAdapter<Notification, NotificationHolder>(mModuleList, this) {
            @Override
            protected NotificationHolder onCreateHolder() {
                return new NotificationHolder(NotificationActivity.this);
            }
        };
    }
    @Override
    protected ModuleWrapper<Notification> getItem(int lastId) {
        ModuleWrapper<Notification> result = AskApplication.getServiceApi().
                notifications(lastId)
                .get()
                .sync();
        BUS.post(NotificationEvent.createClearEvent());
        return result;
    }
    @Override
    protected void onItemClicked(Notification item, int position) {
        // The five comment and like types all open the question with the notification source and
        // this notification's id; any other type is ignored.
        switch (item.type) {
        case LIKED_BY_OTHER :
        case LIKED_BY_AUTHOR :
        case NEW_COMMENT :
        case COMMENTED :
        case REPLIED :

            JUMPER.viewQuestion(item.question, false, Jumper.EXTRA_SOURCE_NOTIFICATION,
                    item.id).startActivity(this);
            break;
        default :
            break;
        }
    }
    @Override
    protected void onItemTouched(View v, MotionEvent event) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch flagged as coming from a notification first resets the stored push count to 0.
        boolean fromNotification = getIntent().getBooleanExtra(Jumper.EXTRA_FROM_NOTIFICATION, false);
        if (fromNotification) {
            Storage.setPushCount(0);
        }
        // Starts the first page load; the empty view and the divider header are set up after it.
        loadItem(null);
        mRefreshView.setEmptyView(UIUtils.createEmptyView(R.string.no_more_notifications));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = getLayoutInflater().inflate(R.layout.view_divider, null);
        mListView.addHeaderView(v);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_nav, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home :
            // Unwinds to the home activity, and if this is the only activity left, viewHome()
            // opens the main screen; the item is still passed to the superclass.
            AskApplication.clearActivityStackUntilHome();
            if (AskApplication.onlyContainSelfActivity()) {
                viewHome();
            }
            break;
        case R.id.menu_admin_info :
            AskApplication.getJumper().viewAdminInfo().startActivity(this);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Caches the user by id and passes only the id to the dialog, under the key userid. The
     * dismiss listener re-enables mCallbackView, which the holder made unclickable before
     * requesting the profile.
     */
    public void showUserProfileDialog(UserInfo mUser, View mCallbackView) {
        AskApplication.userCache.put(mUser.id, mUser);
        Bundle args = new Bundle();
        args.putInt("userid", mUser.id);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        UserProfileDialogFragment newFragment = UserProfileDialogFragment.getInstance();
        newFragment.setArguments(args);
        newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCallbackView.setClickable(true);
            }
        });
        newFragment.show(ft, "dialog");
    }
    /**
     * Linear scan of the loaded rows that returns the first id match, or null when no loaded row
     * has that id.
     */
    Notification getNotificationById(int notificationId) {
        for (Notification notification : mModuleList) {
            if (notification.id == notificationId) {
                return notification;
            }
        }
        return null;
    }
    @Event(runOn = ThreadType.MAIN)
    void onReadNotification(ReadNotificationEvent event) {
        // Payloads that are null or not an Integer are ignored, and an id with no loaded row
        // changes nothing.
        if (event.getData() != null && (event.getData() instanceof Integer)) {
            Integer mNotificationId = event.getData();
            Notification notification = getNotificationById(mNotificationId);
            if (notification != null) {
                // Clearing unread and notifying the adapter makes NotificationHolder repaint the
                // row with the white background.
                notification.unread = false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action of Back unwinds the stack; the superclass still handles the key
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AskApplication.clearActivityStackUntilHome();
            if (AskApplication.onlyContainSelfActivity()) {
                viewHome();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void viewHome() {
        // Fetches the feed with argument 0 and opens the main screen with the result. onPreProcess
        // and onFailed do nothing, so a failed fetch opens no main screen.
        AskApplication.getServiceApi()
            .update(0)
            .get()
            .async(new AsyncCallback<ModuleWrapper<Question>>() {
                @Override
                public void onPreProcess() {
                }
                @Override
                public void onSuccess(ModuleWrapper<Question> result) {
                    AskApplication.getJumper()
                        .viewMain(result)
                        .startActivity(NotificationActivity.this);
                }
                @Override
                public void onFailed(Exception e) {
                }
            });
    }
}
