package com.talderex.ask.utils.api;

public interface ExceptionHandler {
    void onException(Exception e);
}
