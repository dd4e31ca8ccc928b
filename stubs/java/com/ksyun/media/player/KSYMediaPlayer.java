// Stand-in for the KSY player SDK (not served by a registry): a renderer that decodes nothing but keeps a real player state
// and clock, and reports to its listeners on the main looper like the SDK: prepareAsync() ->
// onBufferingUpdate(100), onPrepared and then start() by itself (auto play); the first start() -> onInfo(MEDIA_INFO_VIDEO_RENDERING_START);
// the position advances with SystemClock.uptimeMillis() while started; a recording (any source
// other than rtmp/rtsp or .flv, which are live) lasts RECORDING_DURATION_MS and then reports
// onCompletion; a live stream has duration 0 and plays until paused or released.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {

    /** Length of a recorded (not live) source. */
    public static final long RECORDING_DURATION_MS = 60000;
    /**
     * A fixed frame size is reported once the player is prepared, whereas the SDK player reports
     * the decoded stream's own width and height.
     */
    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, RELEASED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String dataSource;
    private boolean live;
    private long basePosition;
    private long startedAt;
    private boolean renderingStarted;
    private SurfaceHolder holder;
    private Surface surface;
    private boolean screenOnWhilePlaying;
    private float bufferTimeMax;
    private int bufferSize;
    private boolean logEnabled;

    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnLogEventListener onLogEventListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) {
                return;
            }
            basePosition = getDuration();
            state = State.COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    private KSYMediaPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
        if (holder != null) {
            holder.setKeepScreenOn(screenOn);
        }
    }

    /**
     * This setter and the next two only store their value and nothing in this stub reads it, while
     * the SDK player uses these settings for its buffering and logging.
     */
    public void setBufferTimeMax(float seconds) {
        this.bufferTimeMax = seconds;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    /**
     * The error listener is stored but never called here, whereas the SDK player calls it when
     * playback fails.
     */
    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnLogEventListener(OnLogEventListener l) {
        onLogEventListener = l;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
        String p = path.toLowerCase();
        int q = p.indexOf('?');
        String noQuery = q < 0 ? p : p.substring(0, q);
        // The SDK player takes the duration from the stream itself, but here the URL alone
        // decides: an rtmp or rtsp scheme, or a path ending in .flv before any query string,
        // counts as live.
        live = p.startsWith("rtmp") || p.startsWith("rtsp") || noQuery.endsWith(".flv");
        state = State.INITIALIZED;
    }

    public void prepareAsync() throws IllegalStateException {
        if (state != State.INITIALIZED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                state = State.PREPARED;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(KSYMediaPlayer.this, 100);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
                // Like the SDK (auto play is on by default): playback starts once prepared.
                start();
            }
        });
    }

    public void start() {
        if (state == State.COMPLETED) {
            basePosition = 0;
        } else if (state != State.PREPARED && state != State.PAUSED) {
            return;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != State.RELEASED && onInfoListener != null) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state != State.STARTED) {
            return;
        }
        basePosition = getCurrentPosition();
        state = State.PAUSED;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        long duration = getDuration();
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void release() {
        state = State.RELEASED;
        handler.removeCallbacksAndMessages(null);
        onInfoListener = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
        onLogEventListener = null;
        holder = null;
        surface = null;
    }

    public long getCurrentPosition() {
        long pos = basePosition;
        if (state == State.STARTED) {
            pos += SystemClock.uptimeMillis() - startedAt;
        }
        long duration = getDuration();
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    /** 0 for a live stream or before prepared. */
    public long getDuration() {
        if (live || state == State.IDLE || state == State.INITIALIZED || state == State.PREPARING || state == State.RELEASED) {
            return 0;
        }
        return RECORDING_DURATION_MS;
    }

    public int getVideoWidth() {
        return isPrepared() ? VIDEO_WIDTH : 0;
    }

    public int getVideoHeight() {
        return isPrepared() ? VIDEO_HEIGHT : 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (holder != null) {
            holder.setKeepScreenOn(screenOnWhilePlaying);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** The renderer never runs dry. */
    public int bufferEmptyCount() {
        return 0;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    private boolean isPrepared() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long duration = getDuration();
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }
}
