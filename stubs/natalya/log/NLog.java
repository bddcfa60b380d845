// Stand-in for the natalya logging library (natalya.log.NLog), which can't be had here: hands on to
// android.util.Log.
package natalya.log;

import android.util.Log;

public final class NLog {

    private NLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
