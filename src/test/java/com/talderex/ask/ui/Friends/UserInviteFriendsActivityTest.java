/*
 * Checks the Weibo entry's three states, which depend on the stored auth info and on the stored
 * user's weibo field, and checks the contacts entry before and after a phone binding. Binding
 * through SSO is expected to store an auth with a future expiry and to give the user a weibo. The
 * tear-down clears the auth so no later test sees a binding.
 */
package com.talderex.ask.ui.Friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.event.BindingPhoneEvent;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.WeiboAuthInfo;
import com.talderex.ask.ui.user_info.PhoneBindingActivity;
import com.talderex.ask.utils.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invite screen's Weibo states and phone entry; binding Weibo through SSO.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInviteFriendsActivityTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, so an auth expiring one day ahead counts as valid.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void tearDown() {
        Storage.setUserWeiboAuthInfo(null);
        TestSupport.logout();
    }

    @Test
    public void weiboButtonFollowsTheThreeStates() {
        TestSupport.login("alice@example.com", "alice-pass");
        Storage.setUserWeiboAuthInfo(new WeiboAuthInfo("1", "token", "refresh", System.currentTimeMillis() + DAY));
        UserInviteFriendsActivity screen = open();
        assertEquals(screen.getString(R.string.invite_friends_send_tweet), screen.mInviteWeiboFriendBtn.getText().toString());
        assertNotEquals(View.VISIBLE, screen.mInviteWeiboExpired.getVisibility());
        // Alice's stored user gives the contacts entry the invite_friends_unbinding text, which
        // bob only gets after the BindingPhoneEvent in the last test.
        assertEquals(screen.getString(R.string.invite_friends_unbinding), screen.mInviteContactsFriendBtn.getText().toString());
        screen.mInviteWeiboFriendBtn.performClick();
        // With a valid binding, a tap starts InviteSnsFriendsActivity with the type "weibo".
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(InviteSnsFriendsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("weibo", started.getStringExtra(Jumper.EXTRA_INVITE_FRIENDS_SNS_TYPE));

        // An expiry one second in the past shows the expired hint and the binding text.
        Storage.setUserWeiboAuthInfo(new WeiboAuthInfo("1", "token", "refresh", System.currentTimeMillis() - 1000));
        screen = open();
        assertEquals(View.VISIBLE, screen.mInviteWeiboExpired.getVisibility());
        assertEquals(screen.getString(R.string.invite_friends_binding), screen.mInviteWeiboFriendBtn.getText().toString());

        // With no weibo on the user, the hint stays hidden even though the expired auth from above
        // is still stored, so the user's weibo field is checked first.
        UserInfo user = Storage.getUser();
        user.weibo = null;
        Storage.setUser(user);
        screen = open();
        assertNotEquals(View.VISIBLE, screen.mInviteWeiboExpired.getVisibility());
        assertEquals(screen.getString(R.string.invite_friends_binding), screen.mInviteWeiboFriendBtn.getText().toString());
    }

    @Test
    public void bindingWeiboThroughSsoStoresTheAuthAndTheUsersWeibo() {
        TestSupport.login("alice@example.com", "alice-pass");
        UserInfo user = Storage.getUser();
        // Clearing weibo makes the tap start binding instead of opening the send screen.
        user.weibo = null;
        Storage.setUser(user);
        final UserInviteFriendsActivity screen = open();
        screen.mInviteWeiboFriendBtn.performClick();
        // The label turning into the send-tweet text marks the end of the SSO flow.
        TestSupport.await(() -> screen.getString(R.string.invite_friends_send_tweet)
                .equals(screen.mInviteWeiboFriendBtn.getText().toString()));
        WeiboAuthInfo auth = Storage.getUserWeiboAuthInfo();
        assertNotNull(auth);
        assertTrue(auth.mExpireIn > System.currentTimeMillis());
        assertNotNull(Storage.getUser().weibo);
    }

    @Test
    public void phoneEntryOpensBindingAndThePhoneEventRestylesIt() {
        TestSupport.login("bob@example.com", "bob-pass");
        UserInviteFriendsActivity screen = open();
        assertNotEquals(screen.getString(R.string.invite_friends_unbinding), screen.mInviteContactsFriendBtn.getText().toString());
        screen.mInviteContactsFriendBtn.performClick();
        assertEquals(PhoneBindingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The event is posted on the bus directly, and idling the main looper lets the screen's
        // subscriber run before the text is read.
        Const.BUS.post(new BindingPhoneEvent(Storage.getUser()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.invite_friends_unbinding), screen.mInviteContactsFriendBtn.getText().toString());
    }

    private static UserInviteFriendsActivity open() {
        return Robolectric.buildActivity(UserInviteFriendsActivity.class).setup().get();
    }
}
