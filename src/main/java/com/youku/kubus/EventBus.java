/*
 * Routes events by their type string to subscriber methods found by reflection when a subscriber
 * registers. post walks the type's subscriber list in priority order and passes each subscriber to
 * deliver, which picks the thread from the subscription's thread mode. request instead calls
 * subscribers directly on the caller's thread until one answers through response or releases the
 * event. Subscriber lists, sticky events and pending requests each have their own lock. The lists
 * are copy-on-write, so posting iterates them without a lock while others register or unregister.
 */
package com.youku.kubus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Topic-based event bus of one player. Subscribers are objects with public @Subscribe methods
 * taking one Event; each event type keeps its subscribers in descending priority, equal
 * priorities in registration order. The last sticky event of each type is kept until removed.
 */
public class EventBus {

    private static final String TAG = "kubus";

    /**
     * Set from the builder; when true, every post and every subscriber call is logged at verbose
     * level.
     */
    private final boolean loggable;

    /**
     * Maps each type to its subscribers, kept sorted by register. A method listening to several
     * types appears in each of those lists.
     */
    private final Map<String, CopyOnWriteArrayList<Subscription>> subscriptions = new HashMap<>();

    /**
     * Holds one event per type; postSticky replaces the previous one.
     */
    private final Map<String, Event> stickyEvents = new HashMap<>();

    /**
     * Requests being answered, each with the response its responder fills in.
     */
    private final Map<Event, Response> pendingRequests = new IdentityHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cached pool that grows a thread per concurrent BACKGROUND delivery and reuses idle ones;
     * getExecutorService also hands it out.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    EventBus(EventBusBuilder builder) {
        this.loggable = builder.loggable;
    }

    public void register(Object subscriber) {
        List<Subscription> stickySubscriptions = new ArrayList<>();
        // getMethods lists public methods, inherited ones included, so only public @Subscribe
        // methods are found.
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            // Accepts a parameter of type Event or any supertype such as Object. Anything else
            // throws, and methods already processed stay registered.
            if (params.length != 1 || !params[0].isAssignableFrom(Event.class)) {
                throw new IllegalArgumentException("@Subscribe method must take one Event: " + method);
            }
            // Lets reflection call the public method even when its declaring class is not public.
            method.setAccessible(true);
            Subscription subscription = new Subscription(subscriber, method, subscribe);
            synchronized (subscriptions) {
                for (String type : subscribe.eventType()) {
                    CopyOnWriteArrayList<Subscription> list = subscriptions.get(type);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        subscriptions.put(type, list);
                    }
                    // Inserts after every subscription of equal or higher priority. With
                    // priorities [5, 3, 3], a new 3 goes to index 3 and a new 4 to index 1.
                    int index = 0;
                    while (index < list.size() && list.get(index).priority >= subscription.priority) {
                        index++;
                    }
                    list.add(index, subscription);
                }
            }
            if (subscribe.sticky()) {
                stickySubscriptions.add(subscription);
            }
        }
        // Sticky events go out only after all methods are registered, through deliver so the
        // thread mode holds. A method listening to several types gets each type's sticky event.
        for (Subscription subscription : stickySubscriptions) {
            for (String type : subscription.eventTypes) {
                Event sticky = getStickyEvent(type);
                if (sticky != null) {
                    deliver(subscription, sticky);
                }
            }
        }
    }

    /**
     * Stops every delivery to the subscriber, also of events already queued for it. An object
     * that was never registered is ignored.
     */
    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            // Removing inside the loop works because copy-on-write iterators walk a snapshot.
            // Clearing active is what stops deliveries already queued, since invoke checks it.
            for (CopyOnWriteArrayList<Subscription> list : subscriptions.values()) {
                for (Subscription subscription : list) {
                    if (subscription.subscriber == subscriber) {
                        subscription.active = false;
                        list.remove(subscription);
                    }
                }
            }
        }
    }

    public void post(Event event) {
        if (loggable) {
            Log.v(TAG, "post " + event.type);
        }
        // The list is fetched under the lock but iterated without it, so a subscriber added during
        // the post is not reached.
        CopyOnWriteArrayList<Subscription> list;
        synchronized (subscriptions) {
            list = subscriptions.get(event.type);
        }
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            // Checked before each delivery, so release stops later subscribers only if it runs
            // before the loop reaches them, as with a subscriber invoked on this thread.
            // Deliveries already handed to another thread still run.
            if (event.consumed) {
                break;
            }
            deliver(subscription, event);
        }
    }

    public void postSticky(Event event) {
        synchronized (stickyEvents) {
            // Stored before posting, so a subscriber that registers during the post still finds
            // it.
            stickyEvents.put(event.type, event);
        }
        post(event);
    }

    public Event getStickyEvent(String type) {
        synchronized (stickyEvents) {
            return stickyEvents.get(type);
        }
    }

    public void removeAllStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }

    /**
     * Asks the subscribers of the event's type, in priority order on the calling thread, until one
     * answers through response(). Without an answer the code stays 404.
     */
    public Response request(Event event) {
        // Keyed by identity, so response must be given this very Event object, not an equal one.
        Response response = new Response();
        synchronized (pendingRequests) {
            pendingRequests.put(event, response);
        }
        try {
            CopyOnWriteArrayList<Subscription> list;
            synchronized (subscriptions) {
                list = subscriptions.get(event.type);
            }
            if (list != null) {
                for (Subscription subscription : list) {
                    if (event.consumed || response.code == 200) {
                        break;
                    }
                    // Calls invoke directly and ignores thread modes, so every responder runs on
                    // the caller's thread before request returns.
                    invoke(subscription, event);
                }
            }
        } finally {
            // Removed in finally, so a late response, or one after a subscriber throws, finds
            // nothing and is ignored.
            synchronized (pendingRequests) {
                pendingRequests.remove(event);
            }
        }
        return response;
    }

    /**
     * A request with parameters: the responder reads them as the event's data.
     */
    public Response request(Event event, Map params) {
        if (params != null) {
            // With null params the event keeps whatever data it already holds.
            event.data = params;
        }
        return request(event);
    }

    /**
     * Answers a request being asked; an event that is not a pending request is ignored.
     */
    public void response(Event event, Object body) {
        synchronized (pendingRequests) {
            Response response = pendingRequests.get(event);
            if (response != null) {
                response.code = 200;
                response.body = body;
            }
        }
    }

    /**
     * Marks the event consumed: subscribers after the current one do not receive it, and a
     * request ends.
     */
    public void release(Event event) {
        // Removing the pending entry makes any later response for this event do nothing; the
        // request loop also stops on consumed.
        event.consumed = true;
        synchronized (pendingRequests) {
            pendingRequests.remove(event);
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    private void deliver(final Subscription subscription, final Event event) {
        // MAIN runs inline on the main thread and is posted there from other threads. BACKGROUND
        // moves off the main thread to the pool but runs inline on any other thread. Any other
        // mode runs on the posting thread.
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        switch (subscription.threadMode) {
            case MAIN:
                if (onMainThread) {
                    invoke(subscription, event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscription, event);
                        }
                    });
                }
                break;
            case BACKGROUND:
                if (onMainThread) {
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscription, event);
                        }
                    });
                } else {
                    invoke(subscription, event);
                }
                break;
            default:
                invoke(subscription, event);
                break;
        }
    }

    /**
     * A subscriber's exception is thrown on to the thread that runs the subscriber.
     */
    private void invoke(Subscription subscription, Event event) {
        // Skips subscriptions cleared by unregister, even when the delivery was queued earlier.
        if (!subscription.active) {
            return;
        }
        if (loggable) {
            Log.v(TAG, event.type + " -> " + subscription.method);
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // Rethrows the subscriber's own exception: unchecked ones as they are, checked ones
            // wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String[] eventTypes;
        final ThreadMode threadMode;
        final int priority;
        /**
         * Volatile because unregister clears it on one thread while the main thread or pool
         * threads read it in invoke.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Subscribe subscribe) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventTypes = subscribe.eventType();
            this.threadMode = subscribe.threadMode();
            this.priority = subscribe.priority();
        }
    }
}
