package com.talderex.ask.utils.bus;

/**
 * Target threads of consumer methods.
 */
public enum ThreadType {

    /**
     * Event.runOn has no default, so every consumer has to pick one of these three values.
     */
    SOURCE,

    /**
     * Main thread(UI thread)
     */
    MAIN,

    /**
     * Background thread
     */
    BACKGROUND

}
