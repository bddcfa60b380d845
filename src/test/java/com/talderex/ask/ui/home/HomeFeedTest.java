package com.talderex.ask.ui.home;

import static org.junit.Assert.assertEquals;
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

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.User;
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

/**
 * J3: alice's feed shows, pages by last_id through the footer and badges the stored count; its
 * reply rows open the reply bar and the question. J10/J11: a name in a reply row opens the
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
        Storage.setNotifyCount(3);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        list = (ListView) home.findViewById(android.R.id.list);
        TestSupport.await(() -> items() == 10);
    }

    @After
    public void tearDown() {
        controller.destroy();
        TestSupport.logout();
    }

    private int items() {
        return list.getAdapter().getCount() - 1;
    }

    private View footer() {
        ListAdapter adapter = list.getAdapter();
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

        Question newest = (Question) list.getItemAtPosition(0);
        assertEquals(12, newest.id);
        assertEquals(newest.text, ((TextView) row(0).findViewById(R.id.content_text)).getText().toString());
        assertEquals("Carol", ((TextView) row(0).findViewById(R.id.user_name)).getText().toString());
        TextView more = (TextView) footer().findViewById(android.R.id.title);
        assertEquals(home.getString(R.string.load_more), more.getText().toString());

        footer().performClick();
        TestSupport.await(() -> items() == 12);
        assertEquals(1, ((Question) list.getItemAtPosition(11)).id);
        assertEquals(0, footer().getLayoutParams().height);
    }

    @Test
    public void replyRowsOpenReplyBarQuestionAndProfile() {
        // Question 11 has seven comments: the first, a "more" row, then the last four.
        Question question = (Question) list.getItemAtPosition(1);
        ViewGroup replies = (ViewGroup) row(1).findViewById(R.id.question_reply_area);
        assertEquals(6, replies.getChildCount());
        TextView reply = (TextView) replies.getChildAt(3);
        assertEquals("Alice 回应 Bob: 海南人会不会很多？", reply.getText().toString());

        reply.performClick();
        View bar = home.findViewById(R.id.reply_question_bar_area);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertSame(question.comments.get(4), (Comment) bar.getTag());

        replies.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, ((Question) detail.getSerializableExtra(Jumper.EXTRA_QUESTION)).id);

        Spanned text = (Spanned) reply.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(reply);
        TestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        View profile = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Alice", ((TextView) profile.findViewById(R.id.user_profile_usename)).getText().toString());
        assertEquals("1个朋友关注了他",
                ((TextView) profile.findViewById(R.id.user_profile_following)).getText().toString());
        ListView relations = (ListView) profile.findViewById(R.id.relation_user_list);
        assertEquals("Carol", ((User) relations.getItemAtPosition(1)).name);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_profile_weibo_url).getVisibility());

        profile.findViewById(R.id.user_profile_douban_url).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.douban.com/people/alice/", shadowOf(webView).getLastLoadedUrl());
    }
}
