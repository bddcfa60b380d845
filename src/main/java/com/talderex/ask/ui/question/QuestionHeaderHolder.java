/*
 * Fills the question header from a Question and is refreshed by QuestionDetailActivity. It shows
 * the avatar, name, text and creation time, plus the source label, but only when the author is not
 * the current user. Each refresh first resets the image-related views. It then shows the image
 * area only when the question has images, loading getImageUrl and opening the first image in the
 * photo viewer on tap.
 */
package com.talderex.ask.ui.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.module.Question;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

@ViewMapping(R.layout.header_question)
public class QuestionHeaderHolder extends BaseHolder<Question> {
    @ViewMapping(R.id.user_avatar)
    ImageView mUserAvatar;
    @ViewMapping(R.id.user_name)
    TextView mUserName;
    @ViewMapping(R.id.relation)
    TextView mRelation;
    @ViewMapping(R.id.content_text)
    TextView mQuestionText;
    @ViewMapping(R.id.content_image)
    ImageView mQuestionImage;
    @ViewMapping(R.id.question_create_time)
    TextView mQuestionCreateTime;
    @ViewMapping(R.id.question_detail_image_and_content)
    FrameLayout mImageArea;
    @ViewMapping(R.id.question_detail_transparent_background)
    View mQuestionTransparentBackground;
    @ViewMapping(R.id.question_detail_content_image_default)
    ImageView mDefaultQuestionImage;
    /**
     * Kept so the image tap can start the photo screen from the hosting activity.
     */
    private QuestionDetailActivity mQuestionDetailActivity;


    public QuestionHeaderHolder(QuestionDetailActivity baseActivity) {
        super(baseActivity);
        mQuestionDetailActivity = baseActivity;
    }

    @Override
    public void refresh(final Question question) {
        UIUtils.loadImage(question.user.getMediumAvatar(), mUserAvatar);
        mUserName.setText(question.user.name);

        if (question.user.id != Storage.getUID()) {
            mRelation.setText(question.getSourceText());
            mRelation.setVisibility(View.VISIBLE);
        } else {
            mRelation.setVisibility(View.GONE);
        }

        mQuestionText.setText(question.text);
        mQuestionCreateTime.setText(UIUtils.getTime(question.createTime));
        // Visibilities are reset on every refresh, so a holder reused for another question starts
        // from the same state.
        mQuestionTransparentBackground.setVisibility(View.GONE);
        mQuestionImage.setVisibility(View.VISIBLE);
        mImageArea.setVisibility(View.GONE);
        // images must be non-null. When it is empty, both image views are hidden and the image
        // area stays gone from the reset above.
        if (question.images.isEmpty()) {
            mQuestionImage.setVisibility(View.GONE);
            mDefaultQuestionImage.setVisibility(View.GONE);

        } else {
            mImageArea.setVisibility(View.VISIBLE);
            mDefaultQuestionImage.setVisibility(View.VISIBLE);
            // The shown image comes from getImageUrl, while a tap opens images.get(0).
            UIUtils.loadImage(question.getImageUrl(), mQuestionImage);
            mImageArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskApplication.getJumper().viewPhoto(question.images.get(0)).startActivity(mQuestionDetailActivity);
                }
            });
        }

    }
}
