/*
 * Drives the question detail screen against the server. It covers sending plain comments and
 * replies, keyboard sends, deleting a comment and then the question, paging comments, liking, the
 * profile dialog and the photo screen. open builds the detail from the same jumper intent the app
 * uses, and ShareMenuTest reuses it. comments reads the Comment entries back out of the list, so
 * each step waits on the list size. Server-side results are checked through the service API's
 * synchronous getComments for page 0.
 */
package com.talderex.ask.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.DetailFixtures;
import com.talderex.ask.ui.PhotoActivity;
import com.talderex.ask.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The detail: comments, replies, deletes, likes, profile, and the photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {

    @After
    public void tearDown() {
        DetailFixtures.deleteMade();
    }

    /**
     * Package-private so ShareMenuTest can open a detail the same way.
     */
    static QuestionDetailActivity open(Question q) {
        Intent intent = Const.JUMPER.viewQuestion(q, false, Jumper.EXTRA_SOURCE_TIMELINE, 0).getIntent();
        return Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
    }

    private static List<Comment> comments(QuestionDetailActivity detail) {
        // Keeps only the list's Comment entries, leaving header and footer rows out of the counts.
        return DetailFixtures.items((ListView) detail.findViewById(android.R.id.list), Comment.class);
    }

    @Test
    public void sendCommentReplyToAuthorAndDeleteOwnComment() throws Exception {
        Question q = DetailFixtures.aliceQuestion("详情回应", false, "第一条", "第二条");
        QuestionDetailActivity detail = open(q);
        TestSupport.await(() -> comments(detail).size() == 2);

        detail.mInputBar.setText("我的回应");
        detail.mSendBtn.performClick();
        TestSupport.await(() -> comments(detail).size() == 3);
        Comment mine = comments(detail).get(2);
        assertEquals("我的回应", mine.text);
        // A comment sent with no row chosen answers nobody.
        assertNull(mine.reply);

        ListView list = (ListView) detail.findViewById(android.R.id.list);
        // The first comment row sits right after the header views. Tapping it sets the hint to the
        // reply form with that commenter's name.
        int header = list.getHeaderViewsCount();
        list.performItemClick(null, header, 0);
        assertEquals("回应" + comments(detail).get(0).user.name + ":", detail.mInputBar.getHint().toString());
        detail.mInputBar.setText("回应作者");
        detail.mSendBtn.performClick();
        TestSupport.await(() -> comments(detail).size() == 4);
        // The fourth comment records the comment it replies to.
        assertEquals(3, comments(detail).get(3).reply.id);

        // Position header + 2 is the third comment, the one this test sent. Confirming the dialog
        // deletes it, and the list shrinks back to 3.
        list.getOnItemLongClickListener().onItemLongClick(list, null, header + 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> comments(detail).size() == 3);
        assertFalse(comments(detail).stream().anyMatch(c -> c.id == mine.id));
    }

    @Test
    public void keyboardActionSendsTextOnceAndNothingWhenEmpty() throws Exception {
        Question q = DetailFixtures.aliceQuestion("键盘发送", false);
        QuestionDetailActivity detail = open(q);
        // Clears earlier toasts so the final check sees only this test's toasts.
        ShadowToast.reset();
        // The send action on an empty bar sends nothing.
        detail.mInputBar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        detail.mInputBar.setText("键盘回应");
        detail.mInputBar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A second send action right after the first must not send again. The server's first page
        // then holds exactly one comment.
        detail.mInputBar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.await(() -> comments(detail).size() > 0);
        assertEquals("", detail.mInputBar.getText().toString());
        assertEquals(1, AskApplication.getServiceApi().getComments(q.id, 0).get().sync().items.size());
        // No toast at all is shown on this path.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pagedCommentsLikeProfileAndDeleteQuestion() throws Exception {
        // Eleven comments is one more than the first page of 10 that the detail loads.
        String[] many = new String[11];
        for (int i = 0; i < many.length; i++) {
            many[i] = "回应 " + i;
        }
        Question q = DetailFixtures.aliceQuestion("很多回应", false, many);
        // Home is built first so its feed is live when the question is later deleted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.await(() -> DetailFixtures.items((ListView) home.findViewById(android.R.id.list), Question.class).size() > 0);
        assertEquals(q.id, DetailFixtures.items((ListView) home.findViewById(android.R.id.list), Question.class).get(0).id);
        QuestionDetailActivity detail = open(q);
        TestSupport.await(() -> comments(detail).size() == 10);
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        // The adapter's last view is the footer. Clicking it loads the next page, which brings the
        // total to 11.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestSupport.await(() -> comments(detail).size() == 11);

        Comment first = comments(detail).get(0);
        TextView like = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_like);
        like.performClick();
        // The like is applied to the same Comment object, with the count set to 1. The label is
        // the comment_liked text formatted with 1, and the server agrees.
        TestSupport.await(() -> first.liked);
        assertEquals(1, first.likeCount);
        assertEquals(detail.getString(R.string.comment_liked, 1), like.getText().toString());
        assertTrue(AskApplication.getServiceApi().getComments(q.id, 0).get().sync().items.get(0).liked);
        like.performClick();
        // A second tap unlikes, and the server's count returns to 0.
        TestSupport.await(() -> !first.liked);
        assertEquals(0, AskApplication.getServiceApi().getComments(q.id, 0).get().sync().items.get(0).likeCount);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_user_name).performClick();
        // Tapping the commenter's name shows a dialog fragment tagged "dialog".
        TestSupport.await(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);

        MenuBuilder menu = new MenuBuilder(detail);
        detail.onCreateOptionsMenu(menu);
        // The delete item's id is the string resource id itself. Confirming it finishes the detail
        // and removes the question from home's live feed.
        detail.onOptionsItemSelected(menu.findItem(R.string.delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(detail::isFinishing);
        assertFalse(DetailFixtures.items((ListView) home.findViewById(android.R.id.list), Question.class)
                .stream().anyMatch(left -> left.id == q.id));
    }

    @Test
    public void photoScreenLoadsTheImageOverVolley() throws Exception {
        Question q = DetailFixtures.aliceQuestion("看图", true);
        QuestionDetailActivity detail = open(q);
        // Tapping the detail's image area starts PhotoActivity.
        detail.findViewById(R.id.question_detail_image_and_content).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PhotoActivity> photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        ImageView view = (ImageView) photo.get().findViewById(R.id.photo);
        // The image arrives asynchronously, so the test waits for the drawable.
        TestSupport.await(() -> view.getDrawable() != null);
        // Recreated, the screen keeps the one restored photo fragment.
        photo.recreate();
        assertEquals(1, photo.get().getSupportFragmentManager().getFragments().size());
    }
}
