/*
 * Binds one comment to a reusable row and wires its actions. The like control flips the comment's
 * liked state with a POST or DELETE on the like endpoint; on success it updates the model, redraws
 * if the row still shows that comment, and posts a like or dislike event. Tapping the avatar or
 * name loads the author's profile on an HttpExecutor worker behind the activity's progress dialog,
 * then passes it and the tapped view to the activity's profile dialog.
 */
package com.talderex.ask.ui.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.DislikeCommentEvent;
import com.talderex.ask.event.LikeCommentEvent;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Like;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.user_profile.UserProfileRunnable;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.api.executor.Return;
import com.talderex.ask.utils.viewmapping.ViewMapping;

/**
 * One comment row of the question detail: author, reply target, text, time and the like control.
 */
@ViewMapping(R.layout.item_comment)
public class CommentHolder extends BaseHolder<Comment> {
    @ViewMapping(R.id.comment_user_avatar)
    ImageView mUserAvatar;
    @ViewMapping(R.id.comment_user_name)
    TextView mUserName;
    @ViewMapping(R.id.comment_reply_user)
    TextView mReplyUser;
    @ViewMapping(R.id.comment_text)
    TextView mText;
    @ViewMapping(R.id.comment_create_time)
    TextView mCreateTime;
    @ViewMapping(R.id.comment_like)
    TextView mLike;
    /**
     * Typed reference to the same activity as mBaseActivity, needed for the detail screen's dialog
     * methods.
     */
    private final QuestionDetailActivity mQuestionDetailActivity;
    /**
     * The comment shown now; a like answer arriving after the row was reused updates only the model.
     */
    private Comment mComment;

    public CommentHolder(QuestionDetailActivity baseActivity) {
        super(baseActivity);
        mQuestionDetailActivity = baseActivity;
    }

    @Override
    public void refresh(final Comment comment) {
        // Set first, so a callback started for an earlier comment can tell the row has moved on.
        mComment = comment;
        UIUtils.loadImage(comment.user.getMediumAvatar(), mUserAvatar);
        mUserName.setText(comment.user.name);
        if (comment.reply != null) {
            // A recycled row may have shown a reply target before, which is why the other branch
            // hides the view.
            mReplyUser.setText(mBaseActivity.getString(R.string.comment_reply_to, comment.reply.name));
            mReplyUser.setVisibility(View.VISIBLE);
        } else {
            mReplyUser.setVisibility(View.GONE);
        }
        mText.setText(comment.text);
        mCreateTime.setText(UIUtils.getTime(comment.createTime));
        showLike(comment);

        // Listeners are replaced on every refresh so that they capture the comment now shown.
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target state is read at click time; example: a liked comment with 5 likes
                // sends DELETE and, on success, becomes unliked with 4.
                final boolean like = !comment.liked;
                Return<Like> call = AskApplication.getServiceApi().likeComment(comment.id);
                (like ? call.post() : call.delete()).async(new UICallback<Like>(mBaseActivity) {
                    @Override
                    public void onSuccessOnUIThread(Like result) {
                        // The model changes only after the server answers, so a failed call leaves
                        // the state and count as they were.
                        comment.liked = like;
                        comment.likeCount += like ? 1 : -1;
                        // Identity check: if the row was reused for another comment, its views are
                        // left alone.
                        if (mComment == comment) {
                            showLike(comment);
                        }
                        // The like event carries the server's result and the comment; the dislike
                        // event carries nothing.
                        Const.BUS.post(like ? new LikeCommentEvent(result, comment) : new DislikeCommentEvent());
                    }
                });
            }
        });

        View.OnClickListener showProfile = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both dialog methods post to the UI thread themselves, so the callbacks below may
                // call them from any thread.
                mQuestionDetailActivity.showProgressDialog();
                // No second request while one is running; the dialog's dismissal makes v clickable again.
                v.setClickable(false);
                HttpExecutor.submitRunnable(new UserProfileRunnable(comment.user.id) {
                    @Override
                    public void onGetUserinfoSuccess(final UserInfo user) {
                        mQuestionDetailActivity.dismissProgressDialog();
                        // View work goes through runOnUiThread, so it is correct on whichever
                        // thread the callback runs.
                        mQuestionDetailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mQuestionDetailActivity.showUserProfileDialog(user, v);
                            }
                        });
                    }

                    @Override
                    public void onGetUserinfoFailed(Exception e) {
                        // sync() has already shown the failure.
                        mQuestionDetailActivity.dismissProgressDialog();
                        mQuestionDetailActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setClickable(true);
                            }
                        });
                    }
                });
            }
        };
        // Avatar and name share one listener, so either opens the same profile.
        mUserAvatar.setOnClickListener(showProfile);
        mUserName.setOnClickListener(showProfile);
    }

    private void showLike(Comment comment) {
        // The like count fills whichever string matches the liked state.
        mLike.setText(mBaseActivity.getString(comment.liked ? R.string.comment_liked : R.string.comment_like,
                comment.likeCount));
        mLike.setSelected(comment.liked);
    }
}
