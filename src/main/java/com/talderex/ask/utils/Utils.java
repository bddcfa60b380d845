/*
 * Forwards lifecycle and event hooks to two analytics libraries, MobileStat first and then
 * MobclickAgent, so each call reaches both in that order.
 */
package com.talderex.ask.utils;

import android.content.Context;

import com.talderex.amonsul.MobileStat;
import com.umeng.analytics.MobclickAgent;

public final class Utils {

    /**
     * Package-private constructor; every member is static.
     */
    Utils() {

    }


    public static void onResume(Context context) {
        MobileStat.onResume(context);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobileStat.onPause(context);
        MobclickAgent.onPause(context);
    }


    public static void onEvent(Context context, String eventId) {
        MobileStat.onEvent(context, eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Makes the same calls as onUIEvent; both pass the label through to each library's
     * three-argument onEvent.
     */
    public static void onUIClick(Context context, String eventId, String label) {
        MobileStat.onEvent(context, eventId, label);
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onUIEvent(Context context, String eventId, String label) {
        MobileStat.onEvent(context, eventId, label);
        MobclickAgent.onEvent(context, eventId, label);
    }

}
