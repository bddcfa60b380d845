/*
 * Carries an unread-notification count and saves it to Storage on every construction. The factory
 * methods derive the new count from the stored one.
 */
package com.talderex.ask.event;

import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.bus.BaseEvent;

public class NotificationEvent extends BaseEvent<Integer> {

    public NotificationEvent(Integer count) {
        super(count);
        Storage.setNotifyCount(count);
    }

    public static NotificationEvent createClearEvent() {
        Storage.setNotifyCount(0);
        return new NotificationEvent(0);
    }

    /**
     * Adds to the stored value, so a stored 3 plus 2 gives 5. The constructor saves the result.
     */
    public static NotificationEvent createAddedEvent(int count) {
        int mCount = Storage.getNotifyCount();
        mCount += count;
        return new NotificationEvent(mCount);
    }

    /**
     * There is no lower bound, so a stored 1 minus 3 gives -2.
     */
    public static NotificationEvent createDecreaseEvent(int count) {
        int mCount = Storage.getNotifyCount();
        mCount -= count;
        Storage.setNotifyCount(mCount);
        return new NotificationEvent(mCount);
    }
}
