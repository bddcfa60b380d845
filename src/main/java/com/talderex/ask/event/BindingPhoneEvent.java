/*
 * Wraps a UserInfo as the BaseEvent payload and adds nothing else.
 */
package com.talderex.ask.event;

import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.bus.BaseEvent;

public class BindingPhoneEvent extends BaseEvent<UserInfo> {
    public BindingPhoneEvent(UserInfo data) {
        super(data);
    }
}
