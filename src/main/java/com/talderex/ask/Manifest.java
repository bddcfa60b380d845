package com.talderex.ask;

/**
 * Permission names in the artery namespace, for service control and message receipt.
 */
public final class Manifest {
    public static final class permission {
        public static final String CONTROL_SERVICE = "com.talderex.artery.CONTROL_SERVICE";
        public static final String RECEIVE_MESSAGE = "com.talderex.artery.RECEIVE_MESSAGE";
    }
}
