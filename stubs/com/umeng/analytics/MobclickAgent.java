// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent), which can't be had here:
// the calls the app makes, recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /**
     * Empty; Umeng times sessions between onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
