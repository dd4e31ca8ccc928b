// Stand-in for the KSY live-streaming SDK (not served by a registry): a camera + encoder device that sends nothing over the network
// but keeps its state and reports it as the SDK does, on the main looper, both to
// StreamStatusEventHandler's listeners and to an OnStatusListener set on it: info 1000 (init done)
// once the preview has been opened (first onResume with config and preview view), info 0 (stream
// opened) after a startStream that returns true. Getters at the end are for tests.
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksy.recordlib.service.stats.StreamStatusEventHandler;
import com.ksy.recordlib.service.streamer.OnStatusListener;

public class KSYStreamer {

    private static final int INFO_OPEN_STREAM_SUCC = 0;
    private static final int INFO_INIT_DONE = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private KSYStreamerConfig config;
    private GLSurfaceView preview;
    private OnStatusListener statusListener;
    private int beautyFilter;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean initDone;
    private boolean streaming;
    private boolean destroyed;

    public KSYStreamer(Context context) {
    }

    public void setConfig(KSYStreamerConfig config) {
        this.config = config;
    }

    public KSYStreamerConfig getConfig() {
        return config;
    }

    public void setDisplayPreview(GLSurfaceView view) {
        this.preview = view;
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setEnableCameraMirror(boolean enable) {
    }

    public void setEnableEarMirror(boolean enable) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setBeautyFilter(int filter) {
        this.beautyFilter = filter;
    }

    public void setOnStatusListener(OnStatusListener listener) {
        this.statusListener = listener;
    }

    public void updateUrl(String url) {
        if (config != null) {
            config.url = url;
        }
    }

    /** False when destroyed, not configured, without url, or already streaming. */
    public boolean startStream() {
        synchronized (this) {
            if (destroyed || config == null || TextUtils.isEmpty(config.url) || streaming) {
                return false;
            }
            streaming = true;
        }
        report(INFO_OPEN_STREAM_SUCC);
        return true;
    }

    public boolean stopStream() {
        return stopStream(false);
    }

    public synchronized boolean stopStream(boolean force) {
        if (!streaming) {
            return false;
        }
        streaming = false;
        return true;
    }

    /** Front and back camera alternate; going to the front camera turns the torch off. */
    public void switchCamera() {
        frontCamera = !frontCamera;
        if (frontCamera) {
            torchOn = false;
        }
    }

    /** Only the back camera has a torch. */
    public boolean toggleTorch(boolean open) {
        if (frontCamera && open) {
            return false;
        }
        torchOn = open;
        return true;
    }

    public void onPause() {
        torchOn = false;
    }

    public void onResume() {
        if (destroyed || config == null || preview == null) {
            return;
        }
        if (!initDone) {
            initDone = true;
            report(INFO_INIT_DONE);
        }
    }

    public void onDestroy() {
        destroyed = true;
        streaming = false;
        torchOn = false;
    }

    private void report(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamStatusEventHandler.getInstance().dispatchInfo(what, 0, 0, null);
                if (statusListener != null) {
                    statusListener.onStatus(what, 0, 0, null);
                }
            }
        });
    }

    public synchronized boolean isStreaming() {
        return streaming;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public int getBeautyFilter() {
        return beautyFilter;
    }
}
