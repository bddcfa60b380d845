/*
 * Shared statics for any class that implements it: a navigator, one event bus for the whole app
 * and the screen size in pixels.
 */
package com.talderex.ask.base;

import com.talderex.ask.AskApplication;
import com.talderex.ask.utils.bus.Bus;

/**
 * Shared handles for activities, fragments and runnables. The fields are set when the interface is
 * first used, so AskApplication must have been created by then.
 */
public interface Const {
    Jumper JUMPER = AskApplication.getJumper();
    Bus BUS = new Bus();
    /**
     * Read once at first use, so the values keep that moment's size and orientation.
     */
    int screenPxWidth = AskApplication.getApp().getResources().getDisplayMetrics().widthPixels;
    int screenPxHeight = AskApplication.getApp().getResources().getDisplayMetrics().heightPixels;
}
