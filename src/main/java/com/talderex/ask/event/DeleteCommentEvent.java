/*
 * Wraps a Comment as the BaseEvent payload and adds nothing else.
 */
package com.talderex.ask.event;

import com.talderex.ask.module.Comment;
import com.talderex.ask.utils.bus.BaseEvent;

public class DeleteCommentEvent extends BaseEvent<Comment> {
    public DeleteCommentEvent(Comment data) {
        super(data);
    }
}
