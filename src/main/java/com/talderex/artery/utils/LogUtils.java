/*
 * Writes debug messages to the Android log under one shared tag; it is never instantiated.
 */
package com.talderex.artery.utils;

import android.util.Log;

/**
 * Debug logging of the artery push code, under ArteryConstants.TAG.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(ArteryConstants.TAG, message);
    }
}
