package com.youku.kubus;

/**
 * Builds an EventBus; loggable makes the bus log every post and every delivery.
 */
public class EventBusBuilder {

    boolean loggable;

    public EventBusBuilder loggable(boolean loggable) {
        this.loggable = loggable;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
