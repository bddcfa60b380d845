/*
 * Plain holder of one registered app's package name, API key and version code.
 */
package com.talderex.artery.model;

/**
 * One app registered with the artery push service, as PreferenceUtils stores it.
 */
public class AppInfo {
    public String packageName;
    public String apiKey;
    public int versionCode;
}
