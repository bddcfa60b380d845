/*
 * Drives SplashActivity, either through StartApp from the launcher or through an
 * ActivityController, and checks where it hands over. Without a session it goes to login. With a
 * session it goes to HomeActivity, carrying a prefetched feed. A stopped splash holds its
 * hand-over until it is started again, and the channel meta-data read in the application's
 * onCreate decides the layout.
 */
package com.talderex.ask.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.StartApp;
import com.talderex.ask.TestSupport;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.ui.account.LoginDoubanActivity;
import com.talderex.ask.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The splash hands over to the login screen without a session, to the home screen (with the
 * prefetched feed) with one, and the 360 channel gets its own layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutSessionReachesLogin() {
        // server() starts the stub server, and logout makes sure no session remains from an
        // earlier test.
        TestSupport.server();
        TestSupport.logout();
        Activity screen = StartApp.startFromLauncher();
        assertEquals(LoginDoubanActivity.class, screen.getClass());
    }

    @Test
    public void withSessionReachesHomeWithPrefetchedFeed() {
        TestSupport.login("alice@example.com", "alice-pass");
        Activity screen = StartApp.startFromLauncher();
        assertEquals(HomeActivity.class, screen.getClass());
        // The feed page fetched during the splash arrives in the "question" extra, so the home
        // screen starts with items.
        ModuleWrapper<?> prefetched = (ModuleWrapper<?>) screen.getIntent()
                .getSerializableExtra("question");
        assertNotNull(prefetched);
        assertTrue(prefetched.items.size() > 0);
        // There is no @After here, so the test signs out itself.
        TestSupport.logout();
    }

    @Test
    public void stoppedSplashOpensNothingUntilStartedAgain() {
        TestSupport.server();
        TestSupport.logout();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop();
        // Three seconds pass while the splash is stopped and nothing starts, so the hand-over is
        // held rather than running on a timer alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Starting the splash again lets the hand-over run, and within three seconds the login
        // screen is started.
        controller.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginDoubanActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qihuChannelShowsItsSplash() {
        Bundle metaData = shadowOf(AskApplication.getApp().getPackageManager())
                .getInternalMutablePackageInfo(AskApplication.getApp().getPackageName())
                .applicationInfo.metaData;
        // The channel is read in the application's onCreate, so it is run again after the
        // meta-data is changed, and the splash then inflates the layout containing qihu_splash.
        metaData.putString("Douban_Channel", "360_Market");
        AskApplication.getApp().onCreate();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.qihu_splash));
    }
}
