/*
 * Singleton registry. addListener ignores a listener already present (compared with equals), and
 * dispatch hands the text to each listener in the order they were added, on the calling thread.
 */
package events;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the listeners told about a newly received config text.
 */
public class ListenerHub {
    public interface Listener {
        void onConfig(String text);
    }

    private static final ListenerHub INSTANCE = new ListenerHub();
    private final List<Listener> listeners = new ArrayList<>();

    public static ListenerHub getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(String text) {
        List<Listener> copy;
        synchronized (this) {
            // Iterating over a snapshot taken under the lock lets a listener register others
            // during dispatch without a ConcurrentModificationException. Listeners added that way
            // are first called on the next dispatch.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onConfig(text);
        }
    }
}
