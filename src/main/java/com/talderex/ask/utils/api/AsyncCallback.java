package com.talderex.ask.utils.api;

/**
 * onPreProcess runs on the caller's thread; onSuccess or onFailed runs later on an executor
 * thread.
 */
public interface AsyncCallback<T> {
    void onPreProcess();

    void onSuccess(T result);

    void onFailed(Exception e);
}
