/*
 * Runtime-retained method annotation holding an array of int ids in value, readable through
 * reflection.
 */
package com.talderex.ask.utils.viewmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

    int[] value();

}
