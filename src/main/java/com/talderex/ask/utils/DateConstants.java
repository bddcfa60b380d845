package com.talderex.ask.utils;

/**
 * Lengths of time in milliseconds.
 */
public interface DateConstants {
    long SECOND = 1000L;
    long MINUTE = 60 * SECOND;
    long HOUR = 60 * MINUTE;
    long DAY = 24 * HOUR;
}
