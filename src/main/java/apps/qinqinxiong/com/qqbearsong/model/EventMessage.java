/*
 * Pairs an EventType with a text message for EventBus posts; both are set only in the constructor,
 * and only the type has a getter.
 */
package apps.qinqinxiong.com.qqbearsong.model;

public class EventMessage {
    private EventType type = EventType.E_NONE;
    private String message = null;

    public EventMessage(EventType type, String message) {
        this.type = type;
        this.message = message;
    }

    public EventType getType() {
        return type;
    }
}
