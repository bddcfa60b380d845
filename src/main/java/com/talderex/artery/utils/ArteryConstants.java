package com.talderex.artery.utils;

/**
 * Shared intent extras, actions, timing values and status codes for the artery push service and
 * the apps that use it.
 */
public class ArteryConstants {
    public static final String TAG = "artery6";

    public static final String PUSH_SERVER_URI = "ssl://mqtt-server.example:4392";
    public static final String MQTT_TOPIC = "mqtt_topic";
    public static final String SERVICE_VERSION = "service_version";
    public static final String TAGET_VERSION = "targetVersion";
    // Intent extra used in app
    public static final String EXTRA_TOPICS = "topics";
    public static final String EXTRA_APIKEY = "extra_apikey";
    public static final String EXTRA_PACKAGENAME = "extra_package_name";
    public static final String EXTRA_VERSIONCODE = "extra_version_code";
    public static final String EXTRA_DEBUG_STATE = "extra_debug_state";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String ACTION_SERVICE_SUICIDE = "com.talderex.artery.action.SERVICE_SUICIDE";
    public static final String ACTION_RUDE_RECONNECT = "com.talderex.artery.action.RUDE_RECONNECT";
    public static final String ACTION_DEBUG_STATE = "com.talderex.artery.action.DEBUG_STATE";

    // Actions list
    public static final String ACTION_MESSAGE_RECEIVE = "com.talderex.artery.action.MESSAGE_RECEIVE";
    public static final String ACTION_STATUS_CHANGE = "com.talderex.artery.action.MQTT_STATUS_CHANGE";
    public static final String ACTION_SUBSCRIBE_TOPIC = "com.talderex.artery.action.SUBSCRIBE_TOPIC";
    public static final String ACTION_UNSUBSCRIBE_TOPIC =
            "com.talderex.artery.action.UNSUBSCRIBE_TOPIC";
    public static final String ACTION_REGISTER_APP = "com.talderex.artery.action.REGISTER_APP";
    public static final String ACTION_UNREGISTER_APP = "com.talderex.artery.action.UNREGISTER_APP";
    public static final String ACTION_QUERY_STATUE = "com.talderex.artery.action.QUERY_STATUS";

    /**
     * Milliseconds. RECONNECT_MINIUM_INTERVAL is 2 * 60000 = 120000 ms.
     */
    public static final int ONE_MINUTE = 60000;
    public static final int RECONNECT_MINIUM_INTERVAL = ONE_MINUTE * 2;
    public static final String WILL_INTENT = "will_intent";
    public static final String FILE_NAME_MSG_RECORD = "message_record";
    public static final int SHORT_LIVE_CONNECT_QUOTA = 5;
    public static final String MESSAGE_RECEIVER_CLASS = "MessageReceiver";
    public static final int versionCode = 6;
    // Mqtt status
    public static final int MQTT_STATUS_CONNECTED = 0x200;
    public static final int MQTT_STATUS_REGISTERING_DEVICE = 0x301;
    public static final int MQTT_STATUS_CONNECTING = 0x302;
    public static final int MQTT_STATUS_IN_CONNECT_SCHEDULE = 0x303;
    public static final int MQTT_STATUS_WAIT_NETWORK_AVAILABLE = 0x304;
    public static final int MQTT_STATUS_KILL_BY_SYSTEM = 0x400;
    public static final int MQTT_STATUS_SUICIDE = 0x401;
    public static final int MQTT_STATUS_LOST_CONNECTION = 0x402;
    public static final int MQTT_STATUS_CONNECT_FAIL = 0x403;

    // Network state
    public static final int NETWORK_STATE_NO_CONNECTION = 0;
    public static final int NETWORK_STATE_WIFI = 1;
    public static final int NETWORK_STATE_3G = 2;
    public static final int NETWORK_STATE_2G = 3;

    public static final int ON_MESSAGE_RECEIVE = 0x00;
}
