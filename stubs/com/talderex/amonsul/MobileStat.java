// Stand-in for the maker's statistics library (com.talderex.amonsul.MobileStat), which can't be had
// here: the calls the app makes, recorded nowhere.
package com.talderex.amonsul;

import android.content.Context;

public final class MobileStat {

    private MobileStat() {
    }

    public static void init(Context context) {
    }

    public static void initWithInfo(Context context, long userId) {
    }

    public static void unBind(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
