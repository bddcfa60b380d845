/*
 * Runtime-retained method annotation that carries an Activity class, an action string and an int
 * array of flags, each with a default when left unset.
 */
package com.talderex.ask.utils.jumper;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityInfo {

    Class<? extends Activity> clz() default Activity.class;
    String action() default "";
    int[] defaultFlags() default {};

}
