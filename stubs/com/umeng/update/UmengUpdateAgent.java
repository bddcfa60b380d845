// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), which can't be had here:
// no update is ever offered.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
    }
}
