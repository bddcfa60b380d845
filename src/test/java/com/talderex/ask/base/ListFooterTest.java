/*
 * Robolectric tests of RefreshView as the list footer. One opens a question with no comments and
 * expects the empty view with the screen's text. One checks that a collapsed footer opens again.
 * One opens notifications while logged out and expects the server's refusal as a toast, with the
 * footer back in Normal state. tearDown destroys the screen and signs out so each test starts
 * without a session.
 */
package com.talderex.ask.base;

import static org.junit.Assert.assertEquals;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.notification.NotificationActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;
import com.talderex.ask.views.RefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The list footer: an empty first page shows the screen's empty view; a refused page shows the
 * server's message and leaves the footer ready to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFooterTest {

    private ActivityController<?> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroying the activity stops its pending work from reaching the next test.
            controller.destroy();
        }
        TestSupport.logout();
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() {
        TestSupport.login("alice@example.com", "alice-pass");
        // bob's question 14 has no comments
        Question question = AskApplication.getServiceApi().question(14).get().sync().items.get(0);
        ActivityController<QuestionDetailActivity> detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                Const.JUMPER.viewQuestion(question, false, Jumper.EXTRA_SOURCE_TIMELINE, 0).getIntent()).setup();
        controller = detail;
        // Waits until loading ends, whatever its outcome, and only then checks the resulting
        // state.
        TestSupport.await(() -> detail.get().mRefreshView.getState() != RefreshView.State.Loading);

        assertEquals(RefreshView.State.Empty, detail.get().mRefreshView.getState());
        ViewGroup empty = (ViewGroup) detail.get().mRefreshView.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(detail.get().getString(R.string.empty_question_detail),
                ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void footerCollapsedWhenFinishedOpensAgainForTheNextLoad() {
        RefreshView footer = new RefreshView(AskApplication.getApp());
        // finishLoading(false) collapses the footer to a height of 0, and empty() restores
        // WRAP_CONTENT.
        footer.finishLoading(false);
        assertEquals(0, footer.getView().getLayoutParams().height);
        footer.empty();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, footer.getView().getLayoutParams().height);
    }

    @Test
    public void refusedPageShowsServerMessageAndFooterRetries() {
        TestSupport.server();
        // Signed out, so the notification request is refused.
        TestSupport.logout();
        ShadowToast.reset();
        ActivityController<NotificationActivity> list = Robolectric.buildActivity(NotificationActivity.class).setup();
        controller = list;
        // Normal after a refusal means the footer is ready to load again.
        TestSupport.await(() -> list.get().mRefreshView.getState() == RefreshView.State.Normal);

        // The toast carries the server's own message text.
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
    }
}
