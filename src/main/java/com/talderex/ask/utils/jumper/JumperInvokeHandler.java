/*
 * Implements the Jumper interface by turning each called method into an Intent. invoke lets
 * Object's own methods act on this handler, then reads the method's ActivityInfo for action, class
 * and flags. It then walks the parameter annotations to add extras and a MIME type, and wraps the
 * result. putExtra picks the Intent overload from the argument's runtime type, which decides how
 * the receiving screen must read it back.
 */
package com.talderex.ask.utils.jumper;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.talderex.ask.AskApplication;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind the Jumper proxy: each method's {@link ActivityInfo} gives the target class or action and
 * the flags, each {@link Extra} parameter an extra, and an {@link IntentType} parameter the type.
 * The result is an {@link IntentHandler} over the built Intent.
 */
public class JumperInvokeHandler implements InvocationHandler {

    private final AskApplication mApp;

    public JumperInvokeHandler(AskApplication app) {
        mApp = app;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls such as toString, equals or hashCode on the proxy run on this handler instead of
        // building an intent.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }

        Intent intent = new Intent();
        ActivityInfo info = method.getAnnotation(ActivityInfo.class);
        if (info != null) {
            // An empty action means no action is set.
            if (!info.action().isEmpty()) {
                intent.setAction(info.action());
            }
            // Activity.class serves as the "no target" value; any other class becomes the
            // component, resolved against the application context.
            if (info.clz() != Activity.class) {
                intent.setClass(mApp, info.clz());
            }
            // Every default flag is ORed into the intent.
            for (int flag : info.defaultFlags()) {
                intent.addFlags(flag);
            }
        }

        Annotation[][] annotations = method.getParameterAnnotations();
        // Arguments are indexed in step with the annotations; for a method without parameters args
        // is null, but the loop then never runs.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Extra) {
                    putExtra(intent, (Extra) annotation, args[i]);
                } else if (annotation instanceof IntentType) {
                    // The argument must be a String or null, or the cast fails.
                    intent.setType((String) args[i]);
                }
            }
        }
        return new IntentHandler(intent);
    }

    private static void putExtra(Intent intent, Extra extra, Object value) {
        String key = extra.value();
        if (value == null) {
            // A null for a required extra is still put as a null Serializable, so the key exists,
            // while an optional one is left out.
            if (!extra.option()) {
                intent.putExtra(key, (Serializable) null);
            }
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Boolean) {
            // Unboxing selects the primitive overload, so receivers read it with getBooleanExtra;
            // likewise for int and long below.
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Parcelable) {
            // Before Serializable, so a model that is both (Image) is read back with getParcelable.
            intent.putExtra(key, (Parcelable) value);
        } else {
            // Any other value must be Serializable, or this cast throws ClassCastException.
            intent.putExtra(key, (Serializable) value);
        }
    }
}
