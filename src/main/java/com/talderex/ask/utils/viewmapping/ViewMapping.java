/*
 * Runtime-retained annotation for fields and for types, holding one required int value that
 * reflection can read at run time.
 */
package com.talderex.ask.utils.viewmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface ViewMapping {

    /**
     * The object id or layout id.
     */
    int value();
}
