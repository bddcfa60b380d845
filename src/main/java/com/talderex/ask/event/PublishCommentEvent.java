/*
 * Wraps a Comment as the BaseEvent payload and records its question.
 */
package com.talderex.ask.event;

import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.utils.bus.BaseEvent;

public class PublishCommentEvent extends BaseEvent<Comment> {

    public Question mQuestion;

    public int mQuestionId;

    /**
     * The question must be non-null because its id is read.
     */
    public PublishCommentEvent(Comment data, Question question) {
        super(data);
        mQuestion = question;
        mQuestionId = question.id;
    }

    /**
     * mQuestion stays null here, while mQuestionId is set by both constructors.
     */
    public PublishCommentEvent(Comment data, int question_id) {
        super(data);
        mQuestion = null;
        mQuestionId = question_id;
    }
}
