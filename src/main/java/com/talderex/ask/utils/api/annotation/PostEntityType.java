package com.talderex.ask.utils.api.annotation;

public enum PostEntityType {
    TEXT, IMAGE
}
