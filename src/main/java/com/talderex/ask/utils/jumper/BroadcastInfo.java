/*
 * Runtime-retained method annotation with a required string value and a local flag that stays true
 * unless set otherwise.
 */
package com.talderex.ask.utils.jumper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BroadcastInfo {

    String value();
    boolean local() default true;
}
