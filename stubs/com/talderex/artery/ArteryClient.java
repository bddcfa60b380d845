// Stand-in for the client of the maker's artery push service (com.talderex.artery.ArteryClient),
// which can't be had here: no push connection is made; pushes reach the app only as broadcasts.
package com.talderex.artery;

import android.content.Context;

public final class ArteryClient {

    private ArteryClient() {
    }

    public static void setDebug(Context context, boolean debug) {
    }

    public static void start(Context context) {
    }
}
