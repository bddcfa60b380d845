/*
 * Signs alice in with a stored notify count of 3, opens HomeActivity and waits for the first ten
 * questions. The ListView's adapter puts a load-more footer after the questions, so counts
 * subtract one and the footer is the last position. Expected values come from calling the service
 * API directly, so the tests do not depend on what the seed data holds. controller and list are
 * shared by the helper methods, and tearDown destroys the screen and signs out.
 */
package com.talderex.ask.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.User;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.WebViewActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;
import com.talderex.ask.utils.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Alice's feed shows, pages by last_id through the footer and badges the stored count; its
 * reply rows open the reply bar and the question (the seed's question 11 has seven comments). A name in a reply row opens the
 * profile dialog, whose Douban button opens the page in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.login("alice@example.com", "alice-pass");
        // The count is stored before the screen is built, so the action bar badge shows 3 from the
        // start.
        Storage.setNotifyCount(3);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        list = (ListView) home.findViewById(android.R.id.list);
        // The first page holds ten questions, so ten rows plus the footer means it has loaded.
        TestSupport.await(() -> items() == 10);
    }

    @After
    public void tearDown() {
        controller.destroy();
        TestSupport.logout();
    }

    private int items() {
        // The footer is the adapter's last entry and is not a question, hence the minus one.
        return list.getAdapter().getCount() - 1;
    }

    private View footer() {
        ListAdapter adapter = list.getAdapter();
        // A null convertView builds a fresh view, so each call inflates the footer again instead
        // of reusing one.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void feedShowsPagesByLastIdAndBadgesTheCount() {
        View notice = home.getSupportActionBar().getCustomView().findViewById(R.id.notice_count);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("3", ((TextView) notice).getText().toString());

        ModuleWrapper<Question> first = AskApplication.getServiceApi().update(0).get().sync();
        // The second page is requested with the first page's lastId, the same cursor the footer
        // uses.
        ModuleWrapper<Question> second = AskApplication.getServiceApi().update(first.lastId).get().sync();
        Question newest = (Question) list.getItemAtPosition(0);
        assertEquals(first.items.get(0).id, newest.id);
        assertEquals(newest.text, ((TextView) row(0).findViewById(R.id.content_text)).getText().toString());
        assertEquals(newest.user.name, ((TextView) row(0).findViewById(R.id.user_name)).getText().toString());
        TextView more = (TextView) footer().findViewById(android.R.id.title);
        assertEquals(home.getString(R.string.load_more), more.getText().toString());

        footer().performClick();
        // The new page is appended, so its first item sits at position 10, right after the first
        // ten.
        TestSupport.await(() -> items() == 10 + second.items.size());
        assertEquals(second.items.get(0).id, ((Question) list.getItemAtPosition(10)).id);
        // The footer has a non-zero height only while the server reports more pages.
        assertEquals(second.more, footer().getLayoutParams().height != 0);
    }

    @Test
    public void failedProfileFetchClosesProgressAndTakesTapsAgain() {
        TestSupport.withServerDown(() -> {
            View item = row(0);
            // The name and the avatar each start a profile fetch. Once it fails, the view is
            // clickable again and the progress dialog is closed.
            for (int id : new int[]{R.id.user_name, R.id.head}) {
                View view = item.findViewById(id);
                view.performClick();
                TestSupport.await(view::isClickable);
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        });
    }

    @Test
    public void replyRowsOpenReplyBarQuestionAndProfile() {
        // A question with more than five comments shows the first, a "more" row, then the last four.
        int position = 0;
        // Scans down to the first question with more than five comments. The seed guarantees one,
        // otherwise the loop would run past the list.
        while (((Question) list.getItemAtPosition(position)).comments.size() <= 5) {
            position++;
        }
        Question question = (Question) list.getItemAtPosition(position);
        ViewGroup replies = (ViewGroup) row(position).findViewById(R.id.question_reply_area);
        // Six children: the first comment, the "more" row, then the last four comments.
        assertEquals(6, replies.getChildCount());
        // Starts at the first of the last four comments and skips any without a reply target,
        // because the expected text needs comment.reply.
        int index = question.comments.size() - 4;
        while (question.comments.get(index).reply == null) {
            index++;
        }
        Comment comment = question.comments.get(index);
        // Comment i sits at child i − size + 6. With seven comments, i = 3 maps to child 2, after
        // child 0 (first comment) and child 1 (more row).
        TextView reply = (TextView) replies.getChildAt(index - question.comments.size() + 6);
        assertEquals(comment.user.name + " 回应 " + comment.reply.name + ": " + comment.text,
                reply.getText().toString());

        reply.performClick();
        View bar = home.findViewById(R.id.reply_question_bar_area);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The reply bar is tagged with the exact Comment object, so the reply goes to that
        // comment.
        assertSame(comment, bar.getTag());

        // Child 1 is the "more" row, which opens the question detail instead of the reply bar.
        replies.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(question.id, ((Question) detail.getSerializableExtra(Jumper.EXTRA_QUESTION)).id);

        // The author is fetched directly so the dialog's name, relations and Douban URL can be
        // compared with the server's data.
        UserInfo author = AskApplication.getServiceApi().getUser(comment.user.id, "false").get().sync();
        Spanned text = (Spanned) reply.getText();
        // The first clickable span in the row is the commenter's name, which opens the profile.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(reply);
        // The dialog fragment is added under the tag "dialog" asynchronously, and its Dialog shows
        // later still, so there are two waits.
        TestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        View profile = dialog.getDialog().getWindow().getDecorView();
        assertEquals(author.name, ((TextView) profile.findViewById(R.id.user_profile_usename)).getText().toString());
        assertEquals(author.secondaryRelations.size() + "个朋友关注了他",
                ((TextView) profile.findViewById(R.id.user_profile_following)).getText().toString());
        ListView relations = (ListView) profile.findViewById(R.id.relation_user_list);
        // The first secondary relation is expected at list position 1, not 0.
        assertEquals(author.secondaryRelations.get(0).name, ((User) relations.getItemAtPosition(1)).name);

        profile.findViewById(R.id.user_profile_douban_url).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The intent from the Douban button is replayed into a real WebViewActivity, whose WebView
        // must load the author's Douban URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(author.douban.url, shadowOf(webView).getLastLoadedUrl());
    }
}
