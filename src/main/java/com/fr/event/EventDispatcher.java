/*
 * Keeps, per event, a copy-on-write list of registrations pairing a listener with an optional
 * filter. fire sorts a copy of the event's list and calls each listener whose filter accepts the
 * parameter on the caller's thread; asyncFire queues the same fire on one daemon thread, so async
 * firings run one after another in submission order. Events are map keys and match by their
 * equals, so a BaseEvent matches only itself.
 */
package com.fr.event;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.Filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The process-wide event hub. Listeners run in priority order, higher first; a listener that
 * throws is logged and the others still run.
 */
public class EventDispatcher {

    private static final Map<Event<?>, List<Registration>> LISTENERS = new ConcurrentHashMap<Event<?>, List<Registration>>();

    /**
     * Daemon, so queued firings do not keep the JVM from exiting; any still pending at exit never
     * run.
     */
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FineEventDispatcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        listen(event, listener, null);
    }

    public static <T> void listen(Event<T>[] events, Listener<T> listener) {
        if (events == null) {
            return;
        }
        for (Event<T> event : events) {
            listen(event, listener);
        }
    }

    public static <T> void listen(Event<T> event, Listener<T> listener, Filter<T> filter) {
        if (event == null || listener == null) {
            return;
        }
        // The lock and second lookup keep two first registrations for one event from each putting
        // a new list, which would drop one of them; later registrations skip the lock.
        List<Registration> list = LISTENERS.get(event);
        if (list == null) {
            synchronized (LISTENERS) {
                list = LISTENERS.get(event);
                if (list == null) {
                    list = new CopyOnWriteArrayList<Registration>();
                    LISTENERS.put(event, list);
                }
            }
        }
        // Registering the same listener twice gives two registrations, so it runs twice per
        // firing.
        list.add(new Registration(listener, filter));
    }

    /**
     * Removes the listener from every event it listens to.
     */
    public static void stopListen(Listener<?> listener) {
        if (listener == null) {
            return;
        }
        // Copy-on-write iteration walks a snapshot, so removing inside the loop is allowed;
        // listeners match by identity, and emptied lists stay in the map.
        for (List<Registration> list : LISTENERS.values()) {
            for (Registration registration : list) {
                if (registration.listener == listener) {
                    list.remove(registration);
                }
            }
        }
    }

    public static void fire(Event<Null> event) {
        fire(event, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> void fire(Event<T> event, T param) {
        if (event == null) {
            return;
        }
        List<Registration> list = LISTENERS.get(event);
        if (list == null) {
            return;
        }
        // Sorting a copy leaves the stored order alone; the sort is stable, so A, B, C registered
        // with priorities 0, 5, 0 run as B, A, C.
        List<Registration> sorted = new ArrayList<Registration>(list);
        Collections.sort(sorted, BY_PRIORITY);
        for (Registration registration : sorted) {
            if (!Filters.accept((Filter<T>) registration.filter, param)) {
                continue;
            }
            // Catching Throwable keeps even an Error from one listener from stopping the rest.
            try {
                ((Listener<T>) registration.listener).on(event, param);
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void asyncFire(Event<Null> event) {
        asyncFire(event, null);
    }

    /**
     * The caller returns at once; listener errors are logged on the worker thread and never reach
     * it.
     */
    public static <T> void asyncFire(final Event<T> event, final T param) {
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                fire(event, param);
            }
        });
    }

    private static final Comparator<Registration> BY_PRIORITY = new Comparator<Registration>() {
        @Override
        public int compare(Registration o1, Registration o2) {
            // Arguments are swapped for descending order; Integer.compare avoids the overflow a
            // subtraction could give.
            return Integer.compare(o2.listener.getPriority(), o1.listener.getPriority());
        }
    };

    private static class Registration {
        private final Listener<?> listener;
        private final Filter<?> filter;

        private Registration(Listener<?> listener, Filter<?> filter) {
            this.listener = listener;
            this.filter = filter;
        }
    }
}
