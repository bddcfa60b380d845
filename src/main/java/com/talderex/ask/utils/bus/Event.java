/*
 * Runtime-retained method annotation whose required runOn value names a ThreadType, so reflection
 * can read the chosen thread at run time.
 */
package com.talderex.ask.utils.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for event consumer methods
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Event {

    ThreadType runOn();

}
