/*
 * Reflection helpers for class ancestry checks, for building an instance from the runtime classes
 * of its arguments, and for testing the first type argument of a generic type, where wildcard
 * bounds are compared through isSubclassOf.
 */
package com.talderex.ask.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * True when cls equals target, or when any interface or superclass reached recursively from
     * cls does; e.g. ArrayList against List matches through its interfaces. A null cls ends a
     * branch with false.
     */
    public static boolean isSubclassOf(Class<?> cls, Class<?> target) {
        if (cls == null) {
            return false;
        }
        if (cls.equals(target)) {
            return true;
        }
        for (Class<?> c : cls.getInterfaces()) {
            if (isSubclassOf(c, target)) {
                return true;
            }
        }
        Class<?> superCls = cls.getSuperclass();
        if (superCls != null) {
            if (isSubclassOf(superCls, target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null arg array uses the no-argument constructor. Otherwise the constructor must declare
     * exactly each argument's runtime class, so every argument must be non-null, and an Integer
     * argument does not match an int parameter.
     */
    public static <T> T newInstance(Class<T> cls, Object... arg)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        if (cls == null) {
            return null;
        }
        if (arg == null) {
            return (T) cls.newInstance();
        }

        Class<?>[] clsArray = new Class<?>[arg.length];

        for (int i = 0, len = arg.length; i < len; ++i) {
            clsArray[i] = arg[i].getClass();
        }

        return cls.getDeclaredConstructor(clsArray).newInstance(arg);
    }

    public static Type getGenericType(final Type t) {
        if (t instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) t;
            return pt.getActualTypeArguments()[0];
        }

        return null;
    }

    /**
     * Only the first type argument is compared. A plain class must be cls itself; ? super X passes
     * when X is cls or a subtype of it; ? extends X passes when cls is X or a subtype of X, so an
     * unbounded ? (upper bound Object) accepts any cls. Any other kind of argument gives false.
     */
    public static boolean checkGenericType(final Type t, final Class cls) {
        if (t == null || !(t instanceof ParameterizedType)) {
            return false;
        }

        ParameterizedType pt = (ParameterizedType) t;

        Type actual = pt.getActualTypeArguments()[0];

        if (actual instanceof Class) {
            return actual == cls;

        } else if (actual instanceof WildcardType) {
            WildcardType wt = (WildcardType) actual;
            Type[] typeArray = wt.getLowerBounds();
            if (typeArray != null && typeArray.length != 0) {
                return isSubclassOf((Class) typeArray[0], cls);
            }

            typeArray = wt.getUpperBounds();
            if (typeArray != null && typeArray.length != 0) {
                return isSubclassOf(cls, (Class) typeArray[0]);
            }
        }

        return false;
    }

}
