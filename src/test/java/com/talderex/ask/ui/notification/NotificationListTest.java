/*
 * Walks the notification screen from two entry points. The first path goes from home's action-bar
 * badge: opening the list clears the stored count, tapping an unread item starts the question
 * detail and flips that item to read, and Back finishes only the list. The second path opens the
 * list with no tracked activities: a failed avatar tap lets the avatar take taps again, and Back
 * starts home itself. Robolectric records started intents without launching them, so each next
 * screen is built from the captured intent. Its controller is kept in a shared array that tearDown
 * destroys.
 */
package com.talderex.ask.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Notification;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;
import com.talderex.ask.ui.user_info.UserAdminInfoActivity;
import com.talderex.ask.utils.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * From the home badge, the notification list shows alice's notifications and clears the
 * badge; a tap opens the question, which marks the item read; Back unwinds to home.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * Slot 0 holds home, or the list when it is opened alone. Slot 1 holds the list and slot 2 the
     * detail.
     */
    private ActivityController<?>[] controllers = new ActivityController<?>[3];

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // The second test fills only slot 0, so empty slots are skipped.
            if (controller != null) {
                controller.destroy();
            }
        }
        // Logs out only after every activity is destroyed.
        TestSupport.logout();
    }

    @Test
    public void listClearsBadgeMarksReadAndGoesBackHome() {
        TestSupport.login("alice@example.com", "alice-pass");
        // Sets a count of 2 before home is built, so the badge starts visible.
        Storage.setNotifyCount(2);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers[0] = homeController;
        HomeActivity home = homeController.get();
        View badge = home.getSupportActionBar().getCustomView().findViewById(R.id.notice_count);
        assertEquals(View.VISIBLE, badge.getVisibility());

        home.getSupportActionBar().getCustomView().findViewById(R.id.notice_content).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<NotificationActivity> listController =
                Robolectric.buildActivity(NotificationActivity.class, open).setup();
        controllers[1] = listController;
        NotificationActivity notifications = listController.get();
        final ListView list = (ListView) notifications.findViewById(android.R.id.list);
        // one header (the divider) and the footer around the items
        TestSupport.await(() -> list.getAdapter().getCount() > 2);
        // The badge is cleared after the list loads, so this waits rather than asserting at once.
        // The stored count drops to 0 as well.
        TestSupport.await(() -> badge.getVisibility() == View.GONE);
        assertEquals(0, Storage.getNotifyCount());

        // Position 0 is the divider header, so the scan starts at 1. It assumes an unread item
        // comes before the footer.
        int position = 1;
        while (!((Notification) list.getItemAtPosition(position)).unread) {
            position++;
        }
        Notification notification = (Notification) list.getItemAtPosition(position);
        list.performItemClick(null, position, 0);
        Intent detail = shadowOf(notifications).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the notification's id as its source id.
        assertEquals(notification.id, detail.getIntExtra(Jumper.EXTRA_SOURCE_ID, 0));
        controllers[2] = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup();
        // Building the detail flips the same Notification object in the list to read.
        assertFalse(((Notification) list.getItemAtPosition(position)).unread);

        controllers[2].get().finish();
        // With the detail finished, Back finishes the list while home keeps running.
        notifications.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(notifications.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void openedAloneAvatarFailureTakesTapsAgainAndBackGoesHome() throws Exception {
        // Empties AskApplication's static activity list by reflection, so the list looks like the
        // only screen opened.
        Field tracked = AskApplication.class.getDeclaredField("activityList");
        tracked.setAccessible(true);
        ((List<?>) tracked.get(null)).clear();
        TestSupport.login("alice@example.com", "alice-pass");
        controllers[0] = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity notifications = (NotificationActivity) controllers[0].get();
        ListView list = (ListView) notifications.findViewById(android.R.id.list);
        TestSupport.await(() -> list.getAdapter().getCount() > 2);
        TestSupport.withServerDown(() -> {
            View avatar = list.getAdapter().getView(1, null, list).findViewById(R.id.user_avatar);
            avatar.performClick();
            // The avatar comes back as clickable after the failed request. Any dialog it raised
            // must no longer be showing.
            TestSupport.await(avatar::isClickable);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });

        // Another screen opened and closed leaves this one alone: Back opens home.
        Robolectric.buildActivity(UserAdminInfoActivity.class).setup().destroy();
        notifications.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back starts home instead of just finishing, and the intent is awaited before it is read.
        TestSupport.await(() -> shadowOf(notifications).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());
    }
}
