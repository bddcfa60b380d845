/*
 * Keeps one random identifier per install in a private preferences file and hands back the same
 * value on every later call.
 */
package com.talderex.artery.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiscUtils {

    /**
     * A stable id for this install: made once, stored in SharedPreferences, then read back.
     */
    public static synchronized String generateUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("artery_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit() writes synchronously, so the id is stored before this returns; synchronized
            // keeps two first callers from each making and storing a different id.
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
