/*
 * Types credentials into LoginDoubanActivity against the stub server and checks where it navigates
 * and what Storage keeps. Alice is an existing user with uid 1 and goes home. Bob is new and goes
 * to registration info. A refused or empty login and an unreachable server each leave no session
 * and differ only in the toast text.
 */
package com.talderex.ask.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.ui.user_info.UserRegisterInfoActivity;
import com.talderex.ask.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen signs in through LoginRunnable and routes by the new-user flag.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDoubanActivityTest {

    @Before
    public void setUp() {
        // Each test needs the stub server and a signed-out start, so a session from another test
        // cannot skip the login.
        TestSupport.server();
        TestSupport.logout();
    }

    private LoginDoubanActivity submit(String account, String password) {
        LoginDoubanActivity activity = Robolectric.buildActivity(LoginDoubanActivity.class).setup().get();
        // Idling first lets work posted during setup finish before the fields are typed in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.douban_account)).setText(account);
        ((EditText) activity.findViewById(R.id.douban_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    private Intent nextStarted(final LoginDoubanActivity activity) {
        // peek waits without consuming the intent, and get then consumes it, so each call returns
        // the next screen once.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goodAccountStoresSessionAndUserRegistersDeviceAndOpensHome() {
        Intent next = nextStarted(submit("alice@example.com", "alice-pass"));

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Storage.isLogin());
        assertEquals(1, Storage.getUID());
        assertEquals(1, Storage.getUser().id);
        assertFalse(Storage.IsNewUser());
        // Device registration finishes after the home screen opens, so it is awaited instead of
        // asserted at once.
        TestSupport.await(Storage::hadRegisteredThisDevice);
    }

    @Test
    public void loginEndingAfterTheScreenIsLeftStillOpensHome() {
        ActivityController<LoginDoubanActivity> controller = Robolectric.buildActivity(LoginDoubanActivity.class).setup();
        LoginDoubanActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.douban_account)).setText("alice@example.com");
        ((EditText) activity.findViewById(R.id.douban_password)).setText("alice-pass");
        activity.findViewById(R.id.login).performClick();
        // The screen is destroyed before the sign-in answer arrives, and the destroyed activity
        // still starts HomeActivity.
        controller.pause().stop().destroy();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void newUserOpensRegisterInfo() {
        Intent next = nextStarted(submit("bob@example.com", "bob-pass"));

        assertEquals(UserRegisterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Storage.IsNewUser());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowErrorAndStoreNoSession() {
        // A wrong password and two empty fields must both end in the server's refusal text.
        String[][] refused = {{"alice@example.com", "wrong"}, {"", ""}};
        for (String[] pair : refused) {
            ShadowToast.reset();
            final LoginDoubanActivity activity = submit(pair[0], pair[1]);
            TestSupport.await(() -> ShadowToast.getLatestToast() != null);

            // The sign-in server's refusal, not the network failure text.
            assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            assertFalse(Storage.isLogin());
            assertNull(Storage.getSession());
        }
    }

    @Test
    public void unreachableServerShowsConnectFail() {
        // With the server down the toast is connect_fail, which separates a network failure from a
        // refusal.
        TestSupport.withServerDown(() -> {
            ShadowToast.reset();
            LoginDoubanActivity activity = submit("alice@example.com", "alice-pass");
            TestSupport.await(() -> ShadowToast.getLatestToast() != null);

            assertEquals(activity.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(Storage.isLogin());
        });
    }
}
