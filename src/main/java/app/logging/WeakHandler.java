/*
 * Handler that forwards each message on its looper to a callback it holds only weakly. Once the
 * callback has been garbage-collected, or for a null message, the message is dropped without
 * error.
 */
package app.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public final WeakReference<MessageCallback> listenerRef;

    public WeakHandler(Looper looper, MessageCallback listener) {
        super(looper);
        // Only a weak reference is kept, so a pending message does not keep the listener alive.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
