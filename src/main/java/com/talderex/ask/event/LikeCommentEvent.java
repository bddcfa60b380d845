/*
 * Wraps a Like as the BaseEvent payload and records the comment it belongs to.
 */
package com.talderex.ask.event;

import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Like;
import com.talderex.ask.utils.bus.BaseEvent;

public class LikeCommentEvent extends BaseEvent<Like> {

    public Comment mComment;

    public int commentId;

    /**
     * The comment must be non-null because its id is read.
     */
    public LikeCommentEvent(Like data, Comment comment) {
        super(data);
        mComment = comment;
        commentId = comment.id;
    }

    /**
     * mComment stays null here. Receivers should use commentId, which both constructors set.
     */
    public LikeCommentEvent(Like data, int comment_id) {
        super(data);
        mComment = null;
        commentId = comment_id;
    }
}
