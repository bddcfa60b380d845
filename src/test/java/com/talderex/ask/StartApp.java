/*
 * A test run as the app's start command. It prints the stub server's address, clears any stored
 * session and signs in only when an account property is given. It then launches SplashActivity and
 * prints the screen reached. startFromLauncher is public so other tests can reach the same screen.
 */
package com.talderex.ask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talderex.ask.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start command (README): the stub server on 127.0.0.1, then the app from its launcher, as
 * Android would create it; prints the screen the splash hands over to. With -Dask.account and
 * -Dask.password it signs in first, so the stored session leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stub server at " + TestSupport.server().baseUrl());
        // Clears any session left by an earlier run, so only the properties decide whether the app
        // starts signed in.
        TestSupport.logout();
        String account = System.getProperty("ask.account");
        if (account != null) {
            // A missing ask.password signs in with an empty password.
            TestSupport.login(account, System.getProperty("ask.password", ""));
        }
        Activity screen = startFromLauncher();
        System.out.println("screen reached: " + screen.getClass().getName()
                + " (" + screen.getTitle() + ")");
    }

    /**
     * Launches SplashActivity with the launcher intent, lets its two seconds pass and starts the
     * activity it hands over to.
     */
    public static Activity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(AskApplication.getApp(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the main looper 10 ms at a time until the splash finishes; await fails the test
        // after 10 seconds.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return splash.isFinishing();
        });
        // Robolectric records the intent the splash started instead of launching it, so it is
        // built by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                activityClass(next), next).setup();
        // One idle pass, so work the new screen posted during setup runs before it is returned.
        TestSupport.await(() -> true);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Assumes the splash started an explicit intent; a null component would throw
            // NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
