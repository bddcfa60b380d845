package com.talderex.ask.utils.api.annotation;

import com.talderex.ask.utils.api.HttpMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The HTTP methods an API method allows and its url relative to the base URL; each %s is filled
 * by the @ApiParams arguments in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiInfo {
    HttpMethod[] methods();

    String url();
}
