package com.youku.kubus;

/**
 * Thread a subscriber method is called on.
 */
public enum ThreadMode {
    /** The thread that posts the event. */
    POSTING,
    /** The main thread; called at once when posted from it, else queued on the main handler. */
    MAIN,
    /** A background thread; called at once when posted off the main thread, else on the bus executor. */
    BACKGROUND
}
