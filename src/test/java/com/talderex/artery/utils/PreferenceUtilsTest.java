/*
 * Robolectric tests that values stored through PreferenceUtils read back as expected. They cover
 * app infos, the client ID, topics and the reconnect value. They also check that the MQTT status
 * reported depends on ArteryService.sIsRunning as well as on what was saved.
 */
package com.talderex.artery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talderex.artery.model.AppInfo;
import com.talderex.artery.service.ArteryService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push-service preferences read back as PreferenceUtils' comments say.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private final Context cxt = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Resets the static flag so the next test starts with the service seen as not running.
        ArteryService.sIsRunning = false;
    }

    @Test
    public void storedValuesReadBack() {
        PreferenceUtils.saveAppInfo(cxt, "key", "com.talderex.ask", 6);
        List<AppInfo> infos = PreferenceUtils.getAppInfos(cxt);
        assertEquals(1, infos.size());
        assertEquals("com.talderex.ask", infos.get(0).packageName);
        assertEquals("key", infos.get(0).apiKey);
        assertEquals(6, infos.get(0).versionCode);
        PreferenceUtils.removeAppInfo(cxt, "com.talderex.ask");
        // Removal is by package name alone, leaving no entries behind.
        assertEquals(0, PreferenceUtils.getAppInfos(cxt).size());

        // Before any client ID is saved, the getter returns an empty string, not null.
        assertEquals("", PreferenceUtils.getClientID(cxt));
        PreferenceUtils.saveClientID(cxt, "client-1");
        assertEquals("client-1", PreferenceUtils.getClientID(cxt));

        PreferenceUtils.setTopics(cxt, new HashSet<>(Arrays.asList("news", "ask")));
        assertEquals(new HashSet<>(Arrays.asList("news", "ask")), PreferenceUtils.getTopics(cxt));
        PreferenceUtils.setTopics(cxt, Collections.<String>emptySet());
        // An empty topic set reads back as null, not as an empty set.
        assertNull(PreferenceUtils.getTopics(cxt));

        PreferenceUtils.setRudeReconnect(cxt, 5000, 0);
        // With 0 as the second argument, the stored value reads back as given.
        assertEquals(5000, PreferenceUtils.getRudeReconnect(cxt));
        PreferenceUtils.setRudeReconnect(cxt, 5000, -1);
        // With -1 as the second argument, the value reads back as 0.
        assertEquals(0, PreferenceUtils.getRudeReconnect(cxt));
    }

    @Test
    public void mqttStatusReportsKilledWhileTheServiceIsNotRunning() {
        PreferenceUtils.saveMqttStatus(cxt, ArteryConstants.MQTT_STATUS_CONNECTED);
        // A saved CONNECTED reads as KILL_BY_SYSTEM while the flag says the service is not
        // running.
        assertEquals(ArteryConstants.MQTT_STATUS_KILL_BY_SYSTEM, PreferenceUtils.getMqttStatus(cxt));
        ArteryService.sIsRunning = true;
        assertEquals(ArteryConstants.MQTT_STATUS_CONNECTED, PreferenceUtils.getMqttStatus(cxt));
        ArteryService.sIsRunning = false;
        PreferenceUtils.saveMqttStatus(cxt, ArteryConstants.MQTT_STATUS_SUICIDE);
        // SUICIDE is returned as saved even while the service is not running.
        assertEquals(ArteryConstants.MQTT_STATUS_SUICIDE, PreferenceUtils.getMqttStatus(cxt));
    }
}
