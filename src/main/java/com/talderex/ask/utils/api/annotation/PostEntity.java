package com.talderex.ask.utils.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A body part: TEXT parts alone make a urlencoded form; any IMAGE file makes the body multipart.
 * Null values are left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PostEntity {
    String name();

    PostEntityType type();
}
