/*
 * Helpers shared by the Robolectric tests. await idles the main looper until a condition holds,
 * and withServerDown swaps the API URL property for the length of a block. login signs in against
 * the stub server and stores both session and user, which logout clears again.
 */
package com.talderex.ask;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.Storage;
import com.talderex.model.Session;
import com.talderex.stub.server.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub server, waiting for background work, and signing in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        return StubServer.shared();
    }

    /**
     * Idles the main looper until cond holds, so that work posted from background threads runs.
     */
    public static void await(BooleanSupplier cond) {
        // The deadline is 10 seconds from the first call.
        long end = System.currentTimeMillis() + 10000L;
        while (true) {
            // Idling before each check lets posted callbacks run first, and the condition is
            // checked once more before the deadline can fail the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The short sleep lets executor threads make progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs body with the API pointed at a closed local port, as if the server could not be reached.
     */
    public static void withServerDown(Runnable body) {
        String url = System.getProperty("ask.api.url");
        // Only code that reads the property while body runs sees the changed address.
        System.setProperty("ask.api.url", "http://127.0.0.1:1/api/");
        try {
            body.run();
        } finally {
            // The property must already be set: System.setProperty throws NullPointerException for
            // a null value.
            System.setProperty("ask.api.url", url);
        }
    }

    public static void login(String account, String password) {
        // Calls server() first so StubServer.shared() has run before the sign-in request.
        server();
        try {
            Session session = Session.signIn(AskApplication.getApiUrl(), account, password);
            Storage.saveSession(session);
            // Fetched with the freshly saved session; sync() reports a failure to the exception
            // handler and rethrows it, failing the test.
            UserInfo user = AskApplication.getServiceApi().getUser(session.userId, null).get().sync();
            Storage.setUser(user);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void logout() {
        // Clears the stored session and user, so the next call is made without an Authorization
        // header.
        Storage.deleteSession();
        Storage.deleteUser();
        Storage.setUser(null);
    }
}
