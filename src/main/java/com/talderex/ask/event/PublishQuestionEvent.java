/*
 * Wraps a Question as the BaseEvent payload and adds nothing else.
 */
package com.talderex.ask.event;

import com.talderex.ask.module.Question;
import com.talderex.ask.utils.bus.BaseEvent;

public class PublishQuestionEvent extends BaseEvent<Question> {
    public PublishQuestionEvent(Question data) {
        super(data);
    }
}
