/*
 * Runtime-retained parameter annotation with a required string key and an option flag that
 * defaults to false.
 */
package com.talderex.ask.utils.jumper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Extra {

    String value();
    boolean option() default false;
}
