package com.talderex.ask.utils.api;

public enum HttpMethod {
    GET, POST, DELETE
}
