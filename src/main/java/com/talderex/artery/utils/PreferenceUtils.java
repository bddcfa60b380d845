package com.talderex.artery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talderex.artery.model.AppInfo;
import com.talderex.artery.service.ArteryService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferenceUtils {

    private static final String KEY_VER_EXTENSION = "2";

    /**
     * Writes one entry per package as "apiKey,versionCode", for example "key,6". getAppInfos
     * splits this on the comma, so an apiKey that contains a comma is not read back.
     */
    public static void saveAppInfo(Context cxt, String apiKey, String packageName, int versionCode) {
        if (cxt != null) {
            LogUtils.d("save app info, package name:" + packageName);
            StringBuilder sb = new StringBuilder();
            sb.append(apiKey).append(",").append(versionCode);
            getAppInfoPreference(cxt).edit().putString(packageName, sb.toString()).commit();
        }
    }

    public static void removeAppInfo(Context cxt, String packageName) {
        if (cxt != null) {
            LogUtils.d("remove app info, package name:" + packageName);
            getAppInfoPreference(cxt).edit().remove(packageName).commit();
        }
    }

    /**
     * The key is client_id plus the device UUID plus "_2", so a saved id only matches the same
     * UUID. Returns "" when cxt is null or nothing is stored.
     */
    public static String getClientID(Context cxt) {
        String result = "";
        if (cxt != null) {
            result = getPreference(cxt)
                    .getString(getKeyWithExtension(MQTT_CLIENT_ID + MiscUtils
                            .generateUUID(cxt)), "");
        }

        return result;
    }

    public static void saveClientID(Context cxt, String clientId) {
        if (cxt != null) {
            getPreference(cxt).edit()
                    .putString(getKeyWithExtension(MQTT_CLIENT_ID + MiscUtils
                                    .generateUUID(cxt)),
                            clientId).commit();
        }
    }

    /**
     * Returns null when cxt is null, nothing is stored, or the stored string holds only empty
     * parts.
     */
    public static Set<String> getTopics(Context cxt) {
        Set<String> topics = null;
        if (cxt != null) {
            topics =
                    SharedPreferencesCompat.getStringSet(getPreference(cxt),
                            getKeyWithExtension(MQTT_TOPIC), null);
        }
        return topics;
    }

    /**
     * A null set leaves the stored value unchanged. An empty set stores "", which getTopics reads
     * back as null.
     */
    public static void setTopics(Context cxt, Set<String> topics) {
        if (cxt != null) {
            SharedPreferences.Editor editor =
                    SharedPreferencesCompat.putStringSet(getPreference(cxt).edit(),
                            getKeyWithExtension(MQTT_TOPIC), topics);
            if (editor != null) {
                editor.commit();
            }
        }
    }

    /**
     * cxt must be non-null here. When nothing is saved the status is LOST_CONNECTION. While the
     * service is not running, any saved status except SUICIDE is reported as KILL_BY_SYSTEM.
     */
    public static int getMqttStatus(Context cxt) {
        int status = getPreference(cxt)
                .getInt(getKeyWithExtension(MQTT_STATUS), ArteryConstants.MQTT_STATUS_LOST_CONNECTION);
        if (!ArteryService.sIsRunning && status != ArteryConstants.MQTT_STATUS_SUICIDE) {
            status = ArteryConstants.MQTT_STATUS_KILL_BY_SYSTEM;
        }
        return status;
    }

    public static void saveMqttStatus(Context cxt, int status) {
        if (cxt != null) {
            getPreference(cxt).edit().putInt(getKeyWithExtension(MQTT_STATUS), status).commit();
        }
    }

    /**
     * Returns 0 when cxt is null, nothing is stored, or the deadline has passed. A missing
     * deadline reads as 0, so the interval comes back as 0.
     */
    public static long getRudeReconnect(Context cxt) {
        long reconnectInterval = 0;
        if (cxt != null) {
            reconnectInterval =
                    getPreference(cxt).getLong(KEY_RUDE_RECONNECT_INTERVAL, 0);
            long rudeReconnectDeadline =
                    getPreference(cxt).getLong(KEY_RUDE_RECONNECT_DEAD_LINE, 0);
            if (System.currentTimeMillis() >= rudeReconnectDeadline) {
                reconnectInterval = 0; // reset rude reconnect to default.
            }
        }
        return reconnectInterval;
    }

    /**
     * The deadline is saved as an absolute time: now plus deadLineInterval.
     */
    public static void setRudeReconnect(Context cxt, long reconnectInterval, long deadLineInterval) {
        if (cxt != null) {
            // default deadline interval when none is given
            long deadline =
                    deadLineInterval == 0 ? 1827387392L
                            : deadLineInterval;
            getPreference(cxt).edit().putLong(KEY_RUDE_RECONNECT_INTERVAL, reconnectInterval)
                    .putLong(KEY_RUDE_RECONNECT_DEAD_LINE, System.currentTimeMillis() + deadline)
                    .commit();
        }
    }

    /**
     * Returns null when cxt is null. An entry whose value does not split into exactly two parts is
     * still added, with only packageName set. A non-numeric version part makes parseInt throw
     * NumberFormatException.
     */
    public static List<AppInfo> getAppInfos(Context cxt) {
        List<AppInfo> infos = null;
        if (cxt != null) {
            infos = new ArrayList<AppInfo>();

            Map<String, String> appInfos =
                    (Map<String, String>) getAppInfoPreference(cxt).getAll();
            for (Map.Entry<String, String> entry : appInfos.entrySet()) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = entry.getKey();
                String[] packageInfo = entry.getValue().split(",");
                if (packageInfo.length == 2) {
                    appInfo.apiKey = packageInfo[0];
                    appInfo.versionCode = Integer.parseInt(packageInfo[1]);
                }
                infos.add(appInfo);
            }
        }
        return infos;
    }

    private static SharedPreferences getPreference(Context cxt) {
        return cxt.getSharedPreferences(ARTERY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppInfoPreference(Context cxt) {
        return cxt.getSharedPreferences(ARTERY_APP_INFO, Context.MODE_PRIVATE);
    }

    // Preference
    private static final String ARTERY = "artery";

    private static final String KEY_RUDE_RECONNECT_INTERVAL = "rude_reconnect_interval";
    private static final String KEY_RUDE_RECONNECT_DEAD_LINE = "rude_reconnect_deadline";
    // MQTT preference
    private static final String MQTT_STATUS = "mqtt_status";
    private static final String MQTT_TOPIC = "topics";
    private static final String MQTT_CLIENT_ID = "client_id";
    private static final String ARTERY_APP_INFO = "artery_app_info";

    /**
     * Appends the version extension to a preference key.
     */
    private static String getKeyWithExtension(String key) {
        // For example, "mqtt_status" becomes "mqtt_status_2". If KEY_VER_EXTENSION changes, values
        // saved under the old keys are no longer read. The rude-reconnect keys do not use this
        // suffix.
        return key + "_" + KEY_VER_EXTENSION;
    }

    /**
     * Stores a string set as a single '|'-separated string.
     */
    public static class SharedPreferencesCompat {

        /**
         * '|' is a regex metacharacter, so it is escaped to split on a literal pipe.
         */
        private static final String REGULAR_EX = "\\|";

        public static Set<String> getStringSet(SharedPreferences prefs, String key,
                Set<String> defValues) {
            Set<String> values = defValues;
            if (!TextUtils.isEmpty(key)) {
                String stringlockList = prefs.getString(key, "");
                if (!TextUtils.isEmpty(stringlockList)) {
                    String[] lockList = stringlockList.split(REGULAR_EX);
                    Set<String> results = new HashSet<String>();
                    for (String string : lockList) {
                        if (!TextUtils.isEmpty(string)) {
                            results.add(string);
                        }
                    }
                    if (results != null && !results.isEmpty()) {
                        values = results;
                    }
                }
            }
            return values;
        }

        public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key,
                Set<String> values) {
            if (editor != null && !TextUtils.isEmpty(key) && values != null) {
                StringBuilder builder = new StringBuilder();
                for (String val : values) {
                    // Every value is followed by '|', so {"a","b"} becomes "a|b|". The trailing
                    // empty part is dropped on read. A value that contains '|' comes back as two
                    // values.
                    builder.append(val).append('|');
                }
                editor.putString(key, builder.toString());
            }
            return editor;
        }
    }

}
