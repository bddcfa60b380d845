/*
 * Delivers posted objects to annotated methods found by reflection. register walks a target's
 * class chain, wraps each one-parameter @Event method in a Subscriber and appends it to a shared
 * copy-on-write list. post scans that list, matches events by parameter type, and invokes each
 * match directly or queues it on the main looper or HttpExecutor. Queued deliveries check the list
 * again, so unregister also cancels deliveries still waiting. Registering the same object twice
 * adds its subscribers twice.
 */
package com.talderex.ask.utils.bus;

import android.os.Handler;
import android.os.Looper;

import com.talderex.ask.utils.api.executor.HttpExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus. A registered object's methods annotated with {@link Event} (of any visibility, in its
 * class and superclasses) take one parameter; each posted event goes to every method whose
 * parameter type it is an instance of, on the thread its runOn names.
 */
public class Bus {

    /**
     * Copy-on-write, so post can iterate while a handler registers or unregisters during delivery
     * and while other threads post.
     */
    private final CopyOnWriteArrayList<Subscriber> mSubscribers = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        // Keys are the method name plus its parameter type, and they only count within this one
        // registration.
        Set<String> seen = new HashSet<>();
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            // The walk ends at the first java. or android. class, so @Event methods declared there
            // or higher are not registered.
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : cls.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                // Annotated methods with zero or several parameters are skipped without any error.
                if (event == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                // An overriding method is found first; the overridden one would call it again.
                if (!seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    continue;
                }
                // Lets private and package-private handlers be invoked.
                method.setAccessible(true);
                mSubscribers.add(new Subscriber(target, method, event.runOn()));
            }
        }
    }

    public void unregister(Object target) {
        // Iterates a snapshot, so removing inside the loop is allowed; targets are compared by
        // identity, not equals.
        for (Subscriber subscriber : mSubscribers) {
            if (subscriber.target == target) {
                mSubscribers.remove(subscriber);
            }
        }
    }

    public void post(final Object event) {
        for (final Subscriber subscriber : mSubscribers) {
            // isInstance also matches subclasses, so a handler taking Object gets every event; a
            // null event matches no handler.
            if (!subscriber.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    // An object unregistered before a queued delivery runs no longer gets it.
                    if (mSubscribers.contains(subscriber)) {
                        subscriber.invoke(event);
                    }
                }
            };
            switch (subscriber.threadType) {
                case MAIN:
                    // On the main thread already, the handler runs synchronously before post
                    // returns, without the membership recheck.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        subscriber.invoke(event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(delivery);
                    }
                    break;
                case BACKGROUND:
                    // BACKGROUND handlers share the executor that also runs async API calls.
                    HttpExecutor.submitRunnable(delivery);
                    break;
                // Any other ThreadType runs the handler on the posting thread.
                default:
                    subscriber.invoke(event);
                    break;
            }
        }
    }

    private static final class Subscriber {
        final Object target;
        final Method method;
        final ThreadType threadType;

        Subscriber(Object target, Method method, ThreadType threadType) {
            this.target = target;
            this.method = method;
            this.threadType = threadType;
        }

        /**
         * Unwraps InvocationTargetException, so the handler's own RuntimeException or Error
         * reaches the thread that ran it unchanged; a checked cause is wrapped in
         * IllegalStateException.
         */
        void invoke(Object event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
