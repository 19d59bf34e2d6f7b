// Stand-in for Baidu's speech recognition SDK (com.baidu.speech): the EventManager made by
// EventManagerFactory. "asr.start" and "asr.cancel" go to StandInMicrophone; events reach the listeners
// registered at delivery time, on the main looper.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class StandInRecognizer implements EventManager {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        // Other commands, asr.stop among them, do nothing here, unlike in Baidu's SDK.
        if ("asr.start".equals(name)) {
            StandInMicrophone.start(this, params);
        } else if ("asr.cancel".equals(name)) {
            StandInMicrophone.cancel(this);
        }
    }

    /** Delivers one event of a session, unless the session is cancelled by then. */
    void emit(final StandInMicrophone.Session session, final String name, final String params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session.cancelled) {
                    return;
                }
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
