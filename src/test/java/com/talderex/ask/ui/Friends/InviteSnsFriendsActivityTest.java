/*
 * Opens InviteSnsFriendsActivity with an SNS type extra and presses send. Each outcome is told
 * apart by the latest toast, by whether the screen finishes, and by the rebind dialog. Sends are
 * asynchronous, so the tests wait on the state that marks their end.
 */
package com.talderex.ask.ui.Friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting an invitation to Weibo or Douban.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteSnsFriendsActivityTest {

    @After
    public void tearDown() {
        TestSupport.logout();
    }

    @Test
    public void weiboAndDoubanSendsToastAndClose() {
        TestSupport.login("alice@example.com", "alice-pass");
        for (String type : new String[]{"weibo", "douban"}) {
            final InviteSnsFriendsActivity screen = open(type);
            // Resetting makes the latest toast belong to this send, not to the previous loop pass.
            ShadowToast.reset();
            screen.barHolder.mSendBtn.performClick();
            // Success finishes the screen. Waiting on isFinishing covers the asynchronous post.
            TestSupport.await(screen::isFinishing);
            assertEquals(screen.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedPostShowsTheErrorAndSendsAgain() {
        TestSupport.login("alice@example.com", "alice-pass");
        TestSupport.withServerDown(() -> {
            for (String type : new String[]{"weibo", "douban"}) {
                InviteSnsFriendsActivity screen = open(type);
                ShadowToast.reset();
                screen.barHolder.mSendBtn.performClick();
                // The send button regains clickability when the failed request ends, so it is
                // disabled while a send is in flight.
                TestSupport.await(screen.barHolder.mSendBtn::isClickable);
                assertEquals(screen.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
                assertFalse(screen.isFinishing());
            }
        });
    }

    @Test
    public void emptyTextOnlyToasts() {
        TestSupport.login("alice@example.com", "alice-pass");
        InviteSnsFriendsActivity screen = open("weibo");
        // With empty text no request is made: idling the looper is enough, and the button never
        // becomes unclickable.
        screen.mEditor.setText("");
        screen.barHolder.mSendBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.send_publish_notify_no_content), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.barHolder.mSendBtn.isClickable());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void expiredWeiboBindingAsksToRebind() {
        // Bob's account is the one whose send ends in the rebind dialog instead of a toast.
        TestSupport.login("bob@example.com", "bob-pass");
        InviteSnsFriendsActivity screen = open("weibo");
        screen.barHolder.mSendBtn.performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.confirm_rebinding_weibo), shadowOf(dialog).getTitle().toString());
        assertFalse(screen.isFinishing());
    }

    private static InviteSnsFriendsActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteSnsFriendsActivity.class)
                .putExtra(Jumper.EXTRA_INVITE_FRIENDS_SNS_TYPE, type);
        // setup() runs create, start and resume, so views and the intent extra are ready when the
        // test clicks.
        return Robolectric.buildActivity(InviteSnsFriendsActivity.class, intent).setup().get();
    }
}
