/*
 * Runtime-retained parameter annotation with no members; reflection can only detect whether it is
 * present.
 */
package com.talderex.ask.utils.jumper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface IntentType {
}
