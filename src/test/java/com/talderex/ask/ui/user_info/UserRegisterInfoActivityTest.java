/*
 * Opens the registration screen with the stored user passed as Jumper.EXTRA_USER and the new-user
 * flag forced on. It then checks the name shown and that bind-phone starts PhoneBindingActivity.
 * It also checks that done starts HomeActivity, finishes the screen, clears the local new-user
 * flag and sets notNewUser on the server.
 */
package com.talderex.ask.ui.user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The registration screen after a new user's first login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // carol rather than bob, so that bob stays a new user on the server for the login test.
        TestSupport.login("carol@example.com", "carol-pass");
        // Forces the local new-user flag so the done step has something to clear, whatever the
        // login left behind.
        Storage.setIsNewUserStatus(true);
    }

    @Test
    public void showsUserOffersPhoneBindingAndDoneMarksUserNotNew() {
        UserInfo user = Storage.getUser();
        Intent intent = new Intent(AskApplication.getApp(), UserRegisterInfoActivity.class)
                .putExtra(Jumper.EXTRA_USER, user);
        final UserRegisterInfoActivity activity = Robolectric.buildActivity(UserRegisterInfoActivity.class, intent)
                .setup().get();
        assertEquals(user.name, ((TextView) activity.findViewById(R.id.register_name)).getText().toString());

        activity.findViewById(R.id.register_bind_phone).performClick();
        assertEquals(PhoneBindingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.register_done).performClick();
        // Done finishes asynchronously, so the test waits using peek, which leaves the intent
        // queued for the getNextStartedActivity assertion below.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(Storage.IsNewUser());
        // Reads the user back from the server to prove the flag was saved remotely and not only in
        // Storage.
        assertTrue(AskApplication.getServiceApi().getUser(user.id, "true").get().sync().statuses.notNewUser);
    }
}
