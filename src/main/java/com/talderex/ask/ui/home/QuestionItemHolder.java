/*
 * Binds one Question to a home feed row. The row shows the poster's avatar, name, source label and
 * time, up to six reply views, and a content block. That block is either a text-only layout or a
 * fixed-height image with white text. refresh() first puts the views it toggles back into a
 * default visibility and text size, then applies the branch for this question, so views changed by
 * an earlier call start from the same state. Taps on the name or avatar send a profile request to
 * HttpExecutor and report back to HomeActivity. Other taps open the question screen or
 * HomeActivity's reply bar.
 */
package com.talderex.ask.ui.home;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.UserRelations;
import com.talderex.ask.ui.user_profile.UserProfileRunnable;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.viewmapping.ViewMapping;

@ViewMapping(R.layout.item_question)
public class QuestionItemHolder extends BaseHolder<Question> {
    @ViewMapping(R.id.image_and_content)
    FrameLayout mImageContent;
    @ViewMapping(R.id.content_image)
    ImageView mContentImage;
    @ViewMapping(R.id.transparent_background)
    View mTransparentView;
    @ViewMapping(R.id.head)
    ImageView mUserHead;
    @ViewMapping(R.id.user_name)
    TextView mUserName;
    @ViewMapping(R.id.answer_create_time)
    TextView mCommentCreateTime;
    @ViewMapping(R.id.content_text)
    TextView mContentText;
    @ViewMapping(R.id.question_reply_area)
    LinearLayout mReplyArea;
    @ViewMapping(R.id.source)
    TextView mSourceText;
    @ViewMapping(R.id.card_notice_title)
    TextView mFixedCardTitle;
    @ViewMapping(R.id.card_notice_detail)
    TextView mCardDetail;
    @ViewMapping(R.id.fixedCard)
    LinearLayout mfixedCard;
    @ViewMapping(R.id.reply_btn_layout)
    LinearLayout nReplyLayout;
    @ViewMapping(R.id.content_image_default)
    ImageView mContentImageDefualt;
    @ViewMapping(R.id.fixedCard_invite_friends)
    LinearLayout mfixedCardInviteFriends;
    /**
     * Kept as the concrete HomeActivity type, alongside the base class's mBaseActivity, because
     * the progress dialog, profile dialog and reply bar calls below are made on it.
     */
    HomeActivity mHomeActivity;

    public QuestionItemHolder(HomeActivity baseActivity) {
        super(baseActivity);
        mHomeActivity = baseActivity;
    }

    @Override
    public void refresh(final Question question) {

        // Read once per refresh and may be null, which the check below allows for.
        UserRelations userRelations = Storage.getUserRelations();

        // The fixed card and both its parts are hidden on every refresh, and nothing in this
        // method makes them visible again.
        mfixedCard.setVisibility(View.GONE);
        mCardDetail.setVisibility(View.GONE);
        mFixedCardTitle.setVisibility(View.GONE);

        // The alternate title is set only when relations are stored and the user count is
        // non-zero; otherwise the title keeps whatever text it already had.
        if (userRelations != null && userRelations.mUserCount != 0) {
            mFixedCardTitle.setText(R.string.card_notice_more_friends_title);
        }

        // Logs the analytics event first, then opens the friends screen through the app Jumper.
        mfixedCardInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onEvent(mHomeActivity, "ClickEventInviteFriendsInHomePage");
                AskApplication.getJumper()
                        .viewSnsFriends()
                        .startActivity(mHomeActivity);
            }
        });

        UIUtils.loadImage(question.user.getMediumAvatar(), mUserHead);
        mUserName.setText(question.user.name);

        // Shown by default, then hidden by either rule below; the two checks are independent, so
        // either one alone hides the label.
        mSourceText.setVisibility(View.VISIBLE);
        mSourceText.setText(question.getSourceText());

        // Hides the label on the signed-in user's own questions, found by comparing the poster id
        // with the stored UID.
        if (question.user.id == Storage.getUID()) {
            mSourceText.setVisibility(View.GONE);
        }

        // Hidden only when the source text equals this exact literal; any other label, including
        // one with extra spaces, stays visible.
        if (question.getSourceText().equals("朋友")) {
            mSourceText.setVisibility(View.GONE);
        }

        mCommentCreateTime.setText(UIUtils.getTime(question.createTime));

        // Reply views are rebuilt from scratch on each refresh, so views from the previous
        // question never remain.
        mReplyArea.removeAllViews();
        int commmentCount = question.commentCount;
        int commentSize = question.comments.size();

        // With more than five comments, the row shows the first, then a more-replies view, then
        // the last four. For 8 comments that is index 0, the more view, then indices 4, 5, 6 and
        // 7. The more view gets question.commentCount rather than the list size, so the two
        // numbers can differ.
        if (commentSize > 5) {
            mReplyArea.addView(UIUtils.createQuestionReplyView(question.comments.get(0), mHomeActivity));
            mReplyArea.addView(UIUtils.createMoreRepliesView(question, commmentCount,mBaseActivity));
            mReplyArea.addView(UIUtils.createQuestionReplyView(question.comments.get(commentSize - 4), mHomeActivity));
            mReplyArea.addView(UIUtils.createQuestionReplyView(question.comments.get(commentSize - 3), mHomeActivity));
            mReplyArea.addView(UIUtils.createQuestionReplyView(question.comments.get(commentSize - 2), mHomeActivity));
            mReplyArea.addView(UIUtils.createQuestionReplyView(question.comments.get(commentSize - 1), mHomeActivity));
        } else {
            // Five or fewer comments are all shown in list order; an empty list adds nothing.
            for (Comment mComent : question.comments) {
                mReplyArea.addView(UIUtils.createQuestionReplyView(mComent, mHomeActivity));
            }
        }

        // Restores defaults that the image branch may have changed. The default image stays
        // hidden, and the text size goes back to xxlarge, which text-only questions keep.
        mImageContent.setVisibility(View.VISIBLE);
        mContentText.setVisibility(View.VISIBLE);
        mContentImage.setVisibility(View.VISIBLE);

        mContentImageDefualt.setVisibility(View.GONE);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AskApplication.getApp().getResources().getDimensionPixelSize(R.dimen.text_xxlarge_size));
        // Text-only layout: the block wraps its content, the image and the overlay are hidden, and
        // the text uses the normal content color.
        if (question.images.isEmpty()) {
            mContentImage.setVisibility(View.GONE);
            mTransparentView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageContent.setLayoutParams(lp);
            mContentText.setTextColor(AskApplication.getApp().getResources().getColor(R.color.context_text));
        } else {
            mContentImage.setVisibility(View.VISIBLE);
            mTransparentView.setVisibility(View.VISIBLE);
            // The block gets a fixed height of 230dp, converted to pixels with the display
            // density; at density 2.0 that is 460 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, AskApplication.getApp().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mImageContent.setLayoutParams(lp);
            // White text is paired with the overlay view made visible just above.
            mContentText.setTextColor(AskApplication.getApp().getResources().getColor(R.color.white));

            // Only the first image is loaded, at its medium size, center-cropped to fill the
            // fixed-height block.
            UIUtils.loadImage(question.images.get(0).medium.url, mContentImage, ImageView.ScaleType.CENTER_CROP);
            mContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the question with the timeline source and 0 as the last argument,
                    // where NotificationActivity passes a notification id.
                    Const.JUMPER.viewQuestion(question, false,
                            Jumper.EXTRA_SOURCE_TIMELINE,
                            0)
                            .startActivity(mBaseActivity);
                }
            });

            if (question.text.length() >= 70) //70个字符及以上则使用较小的字号
            {
                mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AskApplication.getApp().getResources().getDimensionPixelSize(R.dimen.text_xlarge_size));
            } else {
                mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AskApplication.getApp().getResources().getDimensionPixelSize(R.dimen.text_xxlarge_size));
            }
        }

        mContentText.setText(question.text);

        // Each tap makes the name unclickable until the request ends, so repeated taps do not
        // start several profile requests.
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.showProgressDialog();
                mUserName.setClickable(false);
                // On success the user info and this view go to HomeActivity; only the failure path
                // re-enables the view here.
                HttpExecutor.submitRunnable(new UserProfileRunnable(question.user.id) {

                    @Override
                    public void onGetUserinfoSuccess(UserInfo mUserInfo) {
                        mHomeActivity.dismissProgressDialog();
                        mHomeActivity.showUserProfileDialog(mUserInfo, mUserName);
                    }

                    @Override
                    public void onGetUserinfoFailed(Exception e) {
                        // sync() has already shown the failure; the name takes taps again.
                        mHomeActivity.dismissProgressDialog();
                        // The view change is posted with runOnUiThread so it runs on the main
                        // thread, whatever thread reports the failure.
                        mHomeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserName.setClickable(true);
                            }
                        });
                    }
                });
            }
        });

        // Same flow as the name tap, with the avatar as the view that is disabled and handed to
        // the dialog.
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.showProgressDialog();
                mUserHead.setClickable(false);
                HttpExecutor.submitRunnable(new UserProfileRunnable(question.user.id) {

                    @Override
                    public void onGetUserinfoSuccess(UserInfo mUserInfo) {
                        mHomeActivity.dismissProgressDialog();
                        mHomeActivity.showUserProfileDialog(mUserInfo, mUserHead);
                    }

                    @Override
                    public void onGetUserinfoFailed(Exception e) {
                        // sync() has already shown the failure; the avatar takes taps again.
                        mHomeActivity.dismissProgressDialog();
                        mHomeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserHead.setClickable(true);
                            }
                        });
                    }
                });
            }
        });

        // Tapping the time opens the same question screen, with the same arguments, as tapping the
        // image.
        mCommentCreateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.JUMPER.viewQuestion(question, false,
                        Jumper.EXTRA_SOURCE_TIMELINE,
                        0)
                        .startActivity(mBaseActivity);
            }
        });

        // The reply button opens HomeActivity's reply bar for this question instead of a new
        // screen.
        nReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.showReplyQuestionBarArea(question);
            }
        });
    }
}
