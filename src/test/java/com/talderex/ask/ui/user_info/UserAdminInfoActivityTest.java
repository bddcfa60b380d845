/*
 * Checks the account screen for a logged-in user. The shown name must match the stored user, and
 * the invite entry must start UserInviteFriendsActivity. Logout must start LoginDoubanActivity
 * with CLEAR_TASK and wipe login state, session and user from Storage. The clicks are checked in
 * order because getNextStartedActivity consumes each started intent.
 */
package com.talderex.ask.ui.user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.ui.Friends.UserInviteFriendsActivity;
import com.talderex.ask.ui.account.LoginDoubanActivity;
import com.talderex.ask.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screen, its invite entry and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAdminInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("alice@example.com", "alice-pass");
    }

    @Test
    public void showsUserOpensInviteAndLogsOut() {
        UserAdminInfoActivity activity = Robolectric.buildActivity(UserAdminInfoActivity.class).setup().get();
        assertEquals(Storage.getUser().name,
                ((TextView) activity.findViewById(R.id.admin_name)).getText().toString());

        activity.findViewById(R.id.admin_invite_friends).performClick();
        assertEquals(UserInviteFriendsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.admin_logout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDoubanActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK is tested through a mask, so other flags on the intent don't break the check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Storage is checked right after the click with no wait, so logout is expected to clear it
        // synchronously.
        assertFalse(Storage.isLogin());
        assertNull(Storage.getSession());
        assertNull(Storage.getUser());
    }
}
