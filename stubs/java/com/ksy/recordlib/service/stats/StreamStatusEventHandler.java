// Stand-in for the KSY live-streaming SDK (not served by a registry): the app-wide hub through which streamers report info and error
// codes (info 1000 init done, 0 stream opened; errors negative) to the registered listeners.
package com.ksy.recordlib.service.stats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamStatusEventHandler {

    public interface OnStatusErrorListener {
        void onError(int what, int arg1, int arg2, String msg);
    }

    public interface OnStatusInfoListener {
        void onInfo(int what, int arg1, int arg2, String msg);
    }

    private static final StreamStatusEventHandler INSTANCE = new StreamStatusEventHandler();

    private final List<OnStatusErrorListener> errorListeners = new CopyOnWriteArrayList<OnStatusErrorListener>();
    private final List<OnStatusInfoListener> infoListeners = new CopyOnWriteArrayList<OnStatusInfoListener>();

    public static StreamStatusEventHandler getInstance() {
        return INSTANCE;
    }

    public void addOnStatusErrorListener(OnStatusErrorListener listener) {
        if (listener != null && !errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    public void addOnStatusInfoListener(OnStatusInfoListener listener) {
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    public void removeStatusErrorListener(OnStatusErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void removeStatusInfoListener(OnStatusInfoListener listener) {
        infoListeners.remove(listener);
    }

    /** Called by the streamer. */
    public void dispatchInfo(int what, int arg1, int arg2, String msg) {
        for (OnStatusInfoListener l : infoListeners) {
            l.onInfo(what, arg1, arg2, msg);
        }
    }
}
