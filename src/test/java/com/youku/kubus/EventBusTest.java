/*
 * Checks the bus's dispatch rules. Handlers are found through their Subscribe annotations, run
 * from the highest priority down, and stop once one of them releases the event. A sticky event
 * reaches only sticky handlers that register after it is posted. A request gets code 200 with a
 * body when a handler responds, and a non-200 code with no body when none does. JUnit makes a new
 * instance for every test, so each test starts with an empty bus and an empty seen list.
 */
package com.youku.kubus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bus rules the player's plugins rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private static final String TOPIC = "kubus://player/notification/notify_control_show_change";
    private static final String ASK = "kubus://player/request/get_real_position";

    private final EventBus bus = new EventBusBuilder().loggable(false).build();
    private final List<String> seen = new ArrayList<>();

    /**
     * Inner, non-static classes, so that each handler can reach this test's bus and seen list.
     */
    public class Low {
        @Subscribe(eventType = TOPIC, priority = 1)
        public void on(Event e) { seen.add("low"); }
    }

    /**
     * Its priority of 440 against Low's 1 puts this handler first. Its release call ends the
     * delivery, so Low never records anything.
     */
    public class High {
        @Subscribe(eventType = TOPIC, priority = 440)
        public void on(Event e) { seen.add("high"); bus.release(e); }
    }

    /**
     * Has no priority, only the sticky flag, which is what lets it receive an event posted before
     * it registered.
     */
    public class Sticky {
        @Subscribe(eventType = TOPIC, sticky = true)
        public void on(Event e) { seen.add("sticky " + e.data); }
    }

    public class Responder {
        @Subscribe(eventType = ASK)
        public void on(Event e) {
            // The params map given to request arrives as the event's data. The answer is
            // currentPosition plus 1000, so 5 becomes 1005.
            HashMap<?, ?> params = (HashMap<?, ?>) e.data;
            bus.response(e, (Integer) params.get("currentPosition") + 1000);
        }
    }

    @Test
    public void higherPriorityFirstAndReleaseStopsTheRest() {
        bus.register(new Low());
        bus.register(new High());
        // Both handlers match the topic, but only "high" may appear.
        bus.post(new Event(TOPIC, true));
        assertEquals(List.of("high"), seen);
    }

    @Test
    public void stickyEventReachesALaterStickySubscriberOnly() {
        // Posted before anyone registers. Low is not sticky and gets nothing, while Sticky
        // receives the stored event with data false the moment it registers.
        bus.postSticky(new Event(TOPIC, false));
        bus.register(new Low());
        bus.register(new Sticky());
        assertEquals(List.of("sticky false"), seen);
        // The event stays stored after delivery until removeAllStickyEvents drops it.
        assertEquals(false, bus.getStickyEvent(TOPIC).data);
        bus.removeAllStickyEvents();
        assertNull(bus.getStickyEvent(TOPIC));
    }

    @Test
    public void requestIsAnsweredOrGets404() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPosition", 5);
        // No handler is registered for ASK yet, so the answer has no body and a code other than
        // 200.
        Response none = bus.request(new Event(ASK), params);
        assertTrue(none.code != 200);
        assertNull(none.body);

        Responder responder = new Responder();
        bus.register(responder);
        Response answered = bus.request(new Event(ASK), params);
        assertEquals(200, answered.code);
        assertEquals(1005, answered.body);

        bus.unregister(responder);
        // A second unregister of the same object must not throw. Afterwards ASK has no handler,
        // and the code is 404.
        bus.unregister(responder);
        assertEquals(404, bus.request(new Event(ASK), params).code);
    }
}
