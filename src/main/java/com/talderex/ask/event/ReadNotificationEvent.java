/*
 * Wraps an Integer notification id as the BaseEvent payload, nothing more.
 */
package com.talderex.ask.event;

import com.talderex.ask.utils.bus.BaseEvent;

public class ReadNotificationEvent extends BaseEvent<Integer> {
  public ReadNotificationEvent(Integer mNotificationId) {
    super(mNotificationId);
  }
}
