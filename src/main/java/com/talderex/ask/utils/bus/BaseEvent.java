package com.talderex.ask.utils.bus;

import java.io.Serializable;

/**
* Base event. Events should extend this class.
*/
public abstract class BaseEvent<T extends Serializable> implements Serializable {

    /**
     * The payload type is bounded by Serializable, so the event as a whole can stay Serializable.
     */
    T mData;

    public BaseEvent(T data){
        mData = data;
    }

    public T getData() {
        return mData;
    }

}
