/*
 * Covers background work HomeActivity starts for the logged-in user. One part is the contacts
 * upload, which runs again once the stored read time is more than 20 days old. Another is reading
 * phone contacts, which skips a row with no number and closes the cursor. The last is the refresh
 * after an upgrade, which reloads the stored user before it saves the new version code. State is
 * set up through Storage, and by reflection on the static fields of Storage and PhoneContacts.
 * Each test then waits for the asynchronous writes rather than asserting at once.
 */
package com.talderex.ask.ui.user_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.talderex.ask.AskApplication;
import com.talderex.ask.TestSupport;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.utils.PhoneContacts;
import com.talderex.ask.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Work HomeActivity starts for the account: the contacts upload every 20 days and the user
 * refresh after an upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUserInfoTest {

    @Before
    public void setUp() {
        // Starts the test server before logging in, since the login goes through it.
        TestSupport.server();
        TestSupport.login("alice@example.com", "alice-pass");
    }

    /** Storage's own preferences (they outlive the application of the test that first loaded it). */
    private static SharedPreferences storagePrefs() throws Exception {
        // Reaches Storage's static preferences so a timestamp can be planted directly.
        Field field = Storage.class.getDeclaredField("SP");
        field.setAccessible(true);
        return (SharedPreferences) field.get(null);
    }

    @Test
    public void contactsUploadedAgainAfterTwentyDays() throws Exception {
        // 21 days back is past the 20-day window, so home must upload again.
        long old = System.currentTimeMillis() - 21L * 24 * 3600 * 1000;
        // The key is per user. commit writes it synchronously, before home reads it.
        storagePrefs().edit().putLong("lastReadContactsTime:" + Storage.getUID(), old).commit();

        Robolectric.buildActivity(HomeActivity.class).setup();

        // All three are written one after another on the upload's thread.
        TestSupport.await(() -> Storage.getLastReadContactsTime() > old && Storage.hadReadContact()
                && Storage.getUser().statuses.hadUploadedContacts);
    }

    @Test
    public void contactWithoutNumberIsSkippedAndTheCursorClosed() throws Exception {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // Ann has no number and must be dropped, which leaves only Ben.
        cursor.setResults(new Object[][]{{"Ann", null}, {"Ben", "13800000000"}});
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
        // PhoneContacts reads through a static context. The test points it at the application so
        // the shadow resolver's cursor is used. The old value is put back in finally for later
        // tests.
        Field context = PhoneContacts.class.getDeclaredField("mContext");
        context.setAccessible(true);
        Object kept = context.get(null);
        context.set(null, app);
        try {
            List<Map<String, String>> contacts = PhoneContacts.read();
            assertEquals(1, contacts.size());
            assertEquals("Ben", contacts.get(0).get("name"));
            assertTrue(cursor.isClosed());
        } finally {
            context.set(null, kept);
        }
    }

    @Test
    public void upgradeRefreshesStoredUserThenVersionCode() {
        // Keeps the real name, then stores a stale copy and version 4.
        String name = Storage.getUser().name;
        UserInfo stale = Storage.getUser();
        stale.name = "stale";
        Storage.setUser(stale);
        Storage.setVersionCode(4);
        AskApplication app = AskApplication.getApp();
        // The package now reports version 5, so building home sees an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;

        Robolectric.buildActivity(HomeActivity.class).setup();

        // The version code is written after the user refresh, so once it reads 5 the stored name
        // is already restored.
        TestSupport.await(() -> Storage.getVersionCode() == 5);
        assertEquals(name, Storage.getUser().name);
    }
}
