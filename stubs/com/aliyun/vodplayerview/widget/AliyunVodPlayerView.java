// Stand-in for the Aliyun player UI module's player view (the player SDK is a vendor SDK that cannot be had
// here). It decodes nothing: given a source it prepares (a VOD source asks the stand-in video service for the
// video's length), plays by advancing its position once a second on the main looper, pauses and stops, and
// reports prepared, progress and completion; the screen shows the title and the position.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.utils.VodService;

import java.util.Locale;

public class AliyunVodPlayerView extends FrameLayout {
    private static final long TICK = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private final Runnable tick = this::tick;
    private String title = "";
    private long duration;
    private long position;
    private boolean prepared;
    private boolean playing;
    /** Bumped by each new source, so that a late answer for an earlier one is dropped. */
    private int source;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private OnPreparedListener onPrepared;
    private OnProgressListener onProgress;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        show();
    }

    /** Asks the video service for the video and, once it is prepared, plays it from the start. */
    public void setVidSts(final VidSts sts) {
        final int mine = reset();
        new Thread(() -> {
            try {
                long length = VodService.playInfo(sts).getLong("duration") * 1000;
                handler.post(() -> {
                    if (mine == source) prepared(length);
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (mine == source && onError != null) onError.onError(String.valueOf(e.getMessage()));
                });
            }
        }).start();
    }

    /** A stream such as a live one: it has no end, and plays from now. */
    public void setLocalSource(UrlSource url) {
        final int mine = reset();
        handler.post(() -> {
            if (mine == source) prepared(0);
        });
    }

    private int reset() {
        pause();
        prepared = false;
        position = 0;
        duration = 0;
        show();
        return ++source;
    }

    private void prepared(long length) {
        duration = length;
        prepared = true;
        if (onPrepared != null) onPrepared.onPrepared();
        start();
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        handler.postDelayed(tick, TICK);
        show();
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
        show();
    }

    public void onStop() {
        pause();
    }

    /** The view is gone: it plays no more and drops what arrives for its source. */
    public void onDestroy() {
        pause();
        source++;
    }

    private void tick() {
        if (!playing) return;
        position += TICK;
        boolean ended = duration > 0 && position >= duration;
        if (ended) {
            position = duration;
            playing = false;
        }
        show();
        if (onProgress != null) onProgress.onProgress(position);
        if (ended) {
            if (onCompletion != null) onCompletion.onCompletion();
        } else if (playing) {
            handler.postDelayed(tick, TICK);
        }
    }

    private void show() {
        screen.setText(String.format(Locale.ROOT, "%s\n%s %02d:%02d / %02d:%02d", title, playing ? "▶" : "❚❚",
                position / 60000, position / 1000 % 60, duration / 60000, duration / 1000 % 60));
    }

    /** Moves the position to the given milliseconds, within the video. */
    public void seekTo(int ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        show();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds played. */
    public long getCurrentPosition() {
        return position;
    }

    /** Milliseconds; 0 for a stream without an end. */
    public long getDuration() {
        return duration;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnProgressListener {
        /** The position in milliseconds, once a second while playing. */
        void onProgress(long position);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(String message);
    }
}
