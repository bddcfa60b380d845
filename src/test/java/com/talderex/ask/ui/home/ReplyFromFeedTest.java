/*
 * Checks that replies typed into the home feed's reply bar reach the right target. One reply goes
 * to the question itself, and one goes to a reply row under it. The test opens the bar from the
 * first feed row's reply button, and later from a child of that row's reply area. The private send
 * helper fills the shared input bar, presses send and checks that the bar closes. The test then
 * waits on the same Question object the adapter holds, because that object is updated in place.
 */
package com.talderex.ask.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.DetailFixtures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Replies sent from the feed's reply bar, opened on an item and on one of its reply rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyFromFeedTest {

    @After
    public void tearDown() {
        // Deletes the questions the fixtures recorded, so the next test's feed starts without
        // them.
        DetailFixtures.deleteMade();
    }

    @Test
    public void replyOnItemAndOnReplyRowShowsInItem() throws Exception {
        // Makes a fresh question with one existing comment. The test expects it to be the first
        // item in the feed.
        Question posted = DetailFixtures.aliceQuestion("从首页回应", false, "carol 的回应");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Waits until the feed has loaded past a single entry, so item 0 is a real question.
        TestSupport.await(() -> list.getAdapter().getCount() > 1);
        Question q = (Question) list.getAdapter().getItem(0);
        assertEquals(posted.id, q.id);

        list.getAdapter().getView(0, null, list).findViewById(R.id.reply_btn_layout).performClick();
        // Sends with the bar still empty. No toast must appear, so an empty input is ignored.
        home.findViewById(R.id.reply).performClick();
        assertNull("empty text sends nothing", ShadowToast.getLatestToast());
        send(home, "回应问题");
        // The count goes from 1 to 2 on the adapter's own object, with no reload.
        TestSupport.await(() -> q.commentCount == 2);
        assertEquals(home.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // A reply to the question itself carries no reply target.
        assertNull(q.comments.get(1).reply);

        ViewGroup replies = list.getAdapter().getView(0, null, list).findViewById(R.id.question_reply_area);
        assertEquals(2, replies.getChildCount());
        assertTrue(((TextView) replies.getChildAt(1)).getText().toString().endsWith("回应问题"));
        // Child 0 is the earlier comment's row. Tapping it points the next send at that comment.
        replies.getChildAt(0).performClick();
        send(home, "回应 carol");
        TestSupport.await(() -> q.commentCount == 3);
        // Unlike the second comment, the third records the comment it answers.
        assertEquals(3, q.comments.get(2).reply.id);
    }

    private static void send(HomeActivity home, String text) {
        ((EditText) home.findViewById(R.id.reply_input_bar)).setText(text);
        home.findViewById(R.id.reply).performClick();
        // Each successful send hides the reply bar area again.
        assertEquals(View.GONE, home.findViewById(R.id.reply_question_bar_area).getVisibility());
    }
}
