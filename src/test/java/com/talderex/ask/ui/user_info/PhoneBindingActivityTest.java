/*
 * Drives the phone binding screen under Robolectric against the test server. requestCode types a
 * number, taps send and waits for the code-sent toast; verify types a code and taps verify. The
 * success test reads the real code from the server and expects the activity to finish, the stored
 * user to carry the number and bound flag, one BindingPhoneEvent to reach the listener, and the
 * contacts upload to follow. The refusal test sends a too-short code, then a well-formed wrong
 * one, and expects nothing to change.
 */
package com.talderex.ask.ui.user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Const;
import com.talderex.ask.event.BindingPhoneEvent;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding a phone (and the contacts upload after it) with the code the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingActivityTest {

    private final List<BindingPhoneEvent> mEvents = new ArrayList<>();
    /**
     * The handler is marked SOURCE, so it runs on the posting thread and mEvents fills without
     * waiting on a looper.
     */
    private final Object mListener = new Object() {
        @Event(runOn = ThreadType.SOURCE)
        void onBindingPhone(BindingPhoneEvent event) {
            mEvents.add(event);
        }
    };

    @Before
    public void setUp() {
        TestSupport.server();
        // carol: binding her phone changes none of the seed facts other tests rely on.
        TestSupport.login("carol@example.com", "carol-pass");
        // Const.BUS outlives this test instance, so tearDown unregisters the listener; otherwise
        // listeners from earlier tests would keep collecting events.
        Const.BUS.register(mListener);
    }

    @After
    public void tearDown() {
        Const.BUS.unregister(mListener);
    }

    /** Enters the number, asks for a code and waits until the server has sent it. */
    private PhoneBindingActivity requestCode(String number) {
        PhoneBindingActivity activity = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(number);
        // Cleared first so the await below matches the toast from this click, not one left over
        // from setup.
        ShadowToast.reset();
        activity.findViewById(R.id.phone_send_code).performClick();
        final String sent = activity.getString(R.string.account_phone_code_sent);
        // Blocks until the code-sent toast appears, which means the server has issued a code that
        // phoneCode can read.
        TestSupport.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /**
     * Clears toasts so any toast seen afterwards comes from this click; it does not wait, and
     * callers await or assert what they expect.
     */
    private void verify(PhoneBindingActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.phone_code)).setText(code);
        ShadowToast.reset();
        activity.findViewById(R.id.phone_verify).performClick();
    }

    @Test
    public void sentCodeBindsPhonePostsEventAndUploadsContacts() {
        String number = "13900000003";
        // Taken before the request so the last-read-contacts time can be shown to have been set
        // during this test.
        final long before = System.currentTimeMillis();
        final PhoneBindingActivity activity = requestCode(number);
        verify(activity, TestSupport.server().phoneCode(number));

        TestSupport.await(activity::isFinishing);
        assertEquals(number, Storage.getUser().extraInfo.phone);
        assertTrue(Storage.getUser().statuses.hadBindedPhone);
        assertTrue(Storage.hadBindPhone());
        assertEquals(1, mEvents.size());
        assertEquals(number, mEvents.get(0).getData().extraInfo.phone);
        // The contacts upload finishes after the bind, so this waits rather than asserting at
        // once.
        TestSupport.await(() -> Storage.getUser().statuses.hadUploadedContacts
                && Storage.hadReadContact() && Storage.getLastReadContactsTime() >= before);
    }

    @Test
    public void wrongOrMalformedCodeIsRefused() {
        String number = "13900000013";
        String phoneBefore = Storage.getUser().extraInfo.phone;
        final PhoneBindingActivity activity = requestCode(number);

        // Two digits are refused on the device; the assertion follows the click with no await, so
        // the invalid-code toast is expected synchronously.
        verify(activity, "12");
        assertEquals(activity.getString(R.string.account_phone_code_invalid), ShadowToast.getTextOfLatestToast());

        String code = TestSupport.server().phoneCode(number);
        // Picks a well-formed code that differs from the real one: 000000, unless that is the real
        // code, in which case 111111.
        verify(activity, "000000".equals(code) ? "111111" : "000000");
        // Waits for the toast the server refusal produces before checking that nothing changed.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);

        assertFalse(activity.isFinishing());
        assertTrue(mEvents.isEmpty());
        assertEquals(phoneBefore, Storage.getUser().extraInfo.phone);
        assertNotEquals(number, Storage.getUser().extraInfo.phone);
    }
}
