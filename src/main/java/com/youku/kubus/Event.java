package com.youku.kubus;

/**
 * One message on the bus: type is the topic (a kubus:// URI) and data the payload.
 */
public class Event {

    public String type;

    public Object data;

    /**
     * Set by EventBus.release; post stops handing a consumed event to further subscribers.
     */
    volatile boolean consumed;

    public Event() {
    }

    public Event(String type) {
        this.type = type;
    }

    public Event(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
