// Stand-in for ijkplayer's native player (tv.danmaku.ijk.media.player.IjkMediaPlayer). Nothing is decoded
// or drawn; the player walks the states of a real one and calls its listeners on the main thread:
// - prepareAsync: a local file (a path or file: URI) that exists, or an http(s) URL that answers 2xx,
//   is prepared (onPrepared); anything else (missing file, unreachable URL, rtmp/rtsp streams) gives
//   onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), then onCompletion when the error is not handled;
// - the duration is read from a local MP4 file's header; otherwise it is setting stubs.media.duration
//   (milliseconds), else 0;
// - start plays on the main looper's clock: onInfo(MEDIA_INFO_VIDEO_RENDERING_START) after the first
//   start, onCompletion when the position reaches the duration; pause and seekTo (onSeekComplete) move
//   the position as a player does.
// Native libraries, profiling and options are accepted and change nothing. The video size is unknown
// (0).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETED = 6;
    private static final int STOPPED = 7;
    private static final int ERROR = 8;
    private static final int END = 9;

    /**
     * Every listener call here is posted to the main looper, whereas ijkplayer delivers events on
     * the looper of the thread that created the player and falls back to the main looper only when
     * that thread has none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };
    private String dataSource;
    private int state = IDLE;
    /** Bumped by reset/release so a late prepare answer for an older source is dropped. */
    private int generation;
    private long duration;
    private long position;
    private long startedAt;
    private boolean renderingStarted;
    private boolean looping;

    public IjkMediaPlayer() {
    }

    /**
     * Loads nothing here, whereas ijkplayer loads its native libraries, through the given loader
     * when one is passed.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Both overloads drop the option, whereas ijkplayer hands each option to its native player, so
     * no option changes playback here.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    /**
     * No surface is kept, so nothing is drawn, whereas ijkplayer renders video into the holder's
     * surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // The headers are ignored here, whereas ijkplayer sends them with its HTTP request.
        if ("file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
        } else {
            setDataSource(uri.toString());
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int gen = generation;
        final String source = dataSource;
        // A HEAD request with 5-second timeouts alone decides the outcome, so a server that
        // refuses HEAD fails here even where a player's GET would succeed.
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    answerPrepare(gen, reachable(source), settingDuration());
                }
            }, "IjkMediaPlayer-prepare").start();
        } else {
            File file = source == null || source.contains("://") ? null : new File(source);
            boolean ok = file != null && file.isFile();
            long fileDuration = ok ? mp4DurationMs(file) : -1;
            answerPrepare(gen, ok, fileDuration >= 0 ? fileDuration : settingDuration());
        }
    }

    private void answerPrepare(final int gen, final boolean ok, final long durationMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || state != PREPARING) {
                    return;
                }
                if (ok) {
                    duration = durationMs;
                    position = 0;
                    renderingStarted = false;
                    state = PREPARED;
                    notifyOnPrepared();
                } else {
                    state = ERROR;
                    if (!notifyOnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                        notifyOnCompletion();
                    }
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        if (state == COMPLETED) {
            position = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, Math.max(duration - position, 0));
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STARTED) {
                        notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STARTED) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        handler.removeCallbacks(completion);
        if (state != IDLE && state != END) {
            position = 0;
            state = STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyOnSeekComplete();
            }
        });
    }

    private void onReachedEnd() {
        if (state != STARTED) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, duration);
            return;
        }
        position = duration;
        state = COMPLETED;
        notifyOnCompletion();
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            return Math.min(position + SystemClock.uptimeMillis() - startedAt, duration);
        }
        return position;
    }

    @Override
    public long getDuration() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void release() {
        reset();
        state = END;
        resetListeners();
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        duration = 0;
        position = 0;
        state = IDLE;
    }

    /**
     * Does nothing here, whereas ijkplayer keeps the screen on through the display holder while
     * playing.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    /**
     * Volume is ignored, unlike ijkplayer, which applies it to the audio output.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * Fixed at 1:1 here, whereas ijkplayer reports the stream's sample aspect ratio.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    /**
     * This gives the unknown decoder every time, and the frame rates and cache figures below are
     * always 0, whereas ijkplayer reads them from its running player.
     */
    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_UNKNOWN;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    private static long settingDuration() {
        return Long.getLong("stubs.media.duration", 0L);
    }

    private static boolean reachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        }
    }

    /** The duration in the MP4 movie header (moov/mvhd), or -1 when the file has none. */
    private static long mp4DurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            return findMvhd(in, 0, in.length());
        } catch (IOException e) {
            return -1;
        }
    }

    private static long findMvhd(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return -1;
            }
            if (type == 0x6d6f6f76) { // "moov"
                return findMvhd(in, pos + header, pos + size);
            }
            if (type == 0x6d766864) { // "mvhd"
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long units;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = in.readInt() & 0xffffffffL;
                    units = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = in.readInt() & 0xffffffffL;
                    units = in.readInt() & 0xffffffffL;
                }
                return timescale > 0 ? units * 1000 / timescale : -1;
            }
            pos += size;
        }
        return -1;
    }
}
