/*
 * An empty type that holds no data and does not extend BaseEvent.
 */
package com.talderex.ask.event;

public class DislikeCommentEvent {
}
