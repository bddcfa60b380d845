// Stand-in for the artery push service (com.talderex.artery.service.ArteryService), which can't be
// had here: only its running flag, which PreferenceUtils reads (it never runs here, so false).
package com.talderex.artery.service;

public class ArteryService {
    public static boolean sIsRunning = false;
}
