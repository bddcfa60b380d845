/*
 * Calls the app's ServiceApi against the test server as a logged-in user, through both sync() and
 * async(). Outcome records the async callbacks and the threads they ran on. refusedCode turns a
 * failed async call into the server's status code through BaseException.handle, and fetch
 * downloads a URL so image bytes can be compared. The tests cover feed paging, question detail,
 * user info, comment notifications, multipart versus form posting, error codes, the toast for a
 * sync failure, and refusal of an HTTP method a call doesn't allow.
 */
package com.talderex.ask.utils.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talderex.ask.AskApplication;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.BaseException;
import com.talderex.ask.base.ServiceApi;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.NotificationType;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.api.executor.Return;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

/**
 * ServiceApi calls through AskApplication.getServiceApi() against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceApiTest {
    /**
     * Image bytes written to a temp file and uploaded; the fetched image must match them byte for
     * byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAGUlEQVR42mM4wWAERAwnuIyAiOGEiBEQAQBCfQYZPrwtawAAAABJRU5ErkJggg==");

    private ServiceApi mApi;

    @Before
    public void setUp() {
        // Every test starts logged in as the same seeded account; tests that need another account
        // log in explicitly.
        TestSupport.login("alice@example.com", "alice-pass");
        mApi = AskApplication.getServiceApi();
    }

    /** Outcome of async(): result or failure, and the threads the callbacks ran on. */
    static class Outcome<T> implements AsyncCallback<T> {
        /**
         * volatile because the callbacks set these on another thread while the test thread polls
         * them.
         */
        volatile T result;
        volatile Exception failure;
        volatile Thread preThread, doneThread;

        @Override
        public void onPreProcess() {
            preThread = Thread.currentThread();
        }

        @Override
        public void onSuccess(T r) {
            doneThread = Thread.currentThread();
            result = r;
        }

        @Override
        public void onFailed(Exception e) {
            doneThread = Thread.currentThread();
            failure = e;
        }

        static <T> Outcome<T> of(Return<T> call) {
            final Outcome<T> outcome = new Outcome<>();
            call.async(outcome);
            // onPreProcess must already have run inside async(), on the caller's thread.
            assertSame(Thread.currentThread(), outcome.preThread);
            // The call counts as done once either callback has recorded its thread.
            TestSupport.await(() -> outcome.doneThread != null);
            // Success or failure must be delivered off the calling thread.
            assertNotSame(Thread.currentThread(), outcome.doneThread);
            return outcome;
        }
    }

    private static int refusedCode(Return<?> call) {
        Outcome<?> outcome = Outcome.of(call);
        assertNull(outcome.result);
        // Maps the failure to the status code the server sent, for example 403 when deleting
        // another user's question.
        return BaseException.handle(outcome.failure);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read() returns -1 at end of stream, copying only the n bytes filled on
            // each pass.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void feedPagesByLastId() {
        // Paging starts from lastId 0, which returns the newest page of 10.
        ModuleWrapper<Question> first = mApi.update(0).get().sync();
        assertEquals(10, first.items.size());
        assertTrue(first.more);
        // lastId is the id of the tenth and last item, and the next page must hold only smaller
        // ids.
        assertEquals(first.items.get(9).id, first.lastId);

        ModuleWrapper<Question> next = Outcome.of(mApi.update(first.lastId).get()).result;
        assertFalse(next.items.isEmpty());
        for (Question question : next.items) {
            assertTrue(question.id < first.lastId);
            assertNotNull(question.user.name);
        }
    }

    @Test
    public void questionComesWithImagesAndComments() throws Exception {
        Question question = mApi.question(12).get().sync().items.get(0);
        assertEquals("这道菜叫什么名字？", question.text);
        assertEquals(16, question.images.get(0).medium.width);
        // Downloads the image URL to show that the server really serves the file.
        assertEquals((byte) 0x89, fetch(question.getImageUrl())[0]);
        // The inline comment list is expected to be complete, matching commentCount.
        assertEquals(question.commentCount, question.comments.size());

        ModuleWrapper<Comment> comments = mApi.getComments(12, 0).get().sync();
        Comment first = comments.items.get(0);
        assertEquals("看起来像白切鸡", first.text);
        assertEquals(1, first.user.id);
        assertNotNull(first.createTime);
        // The separate comments call and the inline list agree on the first comment.
        assertEquals(question.comments.get(0).id, first.id);
    }

    @Test
    public void userInfoCarriesSecondaryRelationsAndHidesOthersPhone() {
        UserInfo bob = mApi.getUser(2, "false").get().sync();
        assertEquals(3, bob.secondaryRelations.get(0).id);
        // User 2 fetched with "false" has no phone, while user 1 fetched with "true" has one.
        assertNull(bob.extraInfo.phone);
        assertFalse(bob.statuses.notNewUser);
        assertNotNull(mApi.getUser(1, "true").get().sync().extraInfo.phone);
    }

    @Test
    public void commentReachesOwnerAsTypedNotificationMarkedReadWithJsonObjects() {
        // A second account comments on question 3 so that the notification goes to the account
        // setUp logs in.
        TestSupport.login("bob@example.com", "bob-pass");
        Comment comment = AskApplication.getServiceApi().postComment(3, "去香山", null).post().sync();
        assertNull(comment.reply);

        TestSupport.login("alice@example.com", "alice-pass");
        // The newest notification comes first, so item 0 is the one this comment produced.
        Notification note = mApi.notifications(0).get().sync().items.get(0);
        assertEquals(NotificationType.COMMENTED, note.type);
        assertEquals("Bob", note.sender.name);
        assertEquals(comment.id, note.comment.id);
        assertEquals(3, note.question.id);
        assertTrue(note.unread);

        // postNotification answers with an org.json JSONObject, unlike deleteComment below, which
        // gives a Gson JsonObject.
        JSONObject read = mApi.postNotification(note.id).post().sync();
        assertEquals("success", read.optString("message"));
        assertFalse(mApi.notifications(0).get().sync().items.get(0).unread);

        // the question's owner may delete another user's comment; the answer is a JsonObject
        JsonObject deleted = Outcome.of(mApi.deleteComment(comment.id).delete()).result;
        assertEquals(comment.id, deleted.get("id").getAsInt());
    }

    @Test
    public void photoGoesMultipartAndTextAloneAsForm() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        // Sending a file makes the request multipart; the stored raw image keeps the uploaded size
        // of 2 by 3.
        Question withPhoto = mApi.postQuestion("带图的问题", file).post().sync();
        assertEquals(2, withPhoto.images.get(0).raw.width);
        assertEquals(3, withPhoto.images.get(0).raw.height);
        assertArrayEquals(PNG, fetch(withPhoto.getImageUrl()));

        // With a null file the question goes as a plain form; it has no images and becomes the
        // newest item in the feed.
        Question textOnly = mApi.postQuestion("只有文字", null).post().sync();
        assertTrue(textOnly.images.isEmpty());
        assertEquals(textOnly.id, mApi.update(0).get().sync().items.get(0).id);
    }

    @Test
    public void refusedCallsReachOnFailedWithServerCode() {
        String number = "13900000077";
        TestSupport.login("bob@example.com", "bob-pass");
        ServiceApi api = AskApplication.getServiceApi();
        // Deleting a question owned by another user is refused with 403.
        assertEquals(403, refusedCode(api.question(1).delete()));

        api.getPhoneCode(number).get().sync();
        String code = TestSupport.server().phoneCode(number);
        // A well-formed but wrong code, chosen as in the binding test, gives 400.
        assertEquals(400, refusedCode(api.postPhoneCode(number, code.equals("000000") ? "111111" : "000000").post()));

        // Without a session even the feed is refused with 401.
        TestSupport.logout();
        assertEquals(401, refusedCode(api.update(0).get()));
    }

    @Test
    public void syncFailureIsShownOnceThenThrown() {
        ShadowToast.reset();
        try {
            // sync() throws BaseException on failure and also shows the server's message as a
            // toast.
            mApi.getUser(999, "false").get().sync();
            fail("no such user");
        } catch (BaseException e) {
            assertEquals(404, e.getCode());
        }
        // Exactly one toast is expected, and its text must be the server's message.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
    }

    /**
     * postComment is built for POST, so asking it for get() throws IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void methodOutsideApiInfoIsRefused() {
        mApi.postComment(3, "x", null).get();
    }
}
