// Stand-in for DanmakuFlameMaster's DanmakuView (library not served here; a renderer): a View that
// draws nothing. It keeps the danmakus added, reports prepared() on the main thread after prepare,
// and keeps its play clock (getCurrentTime) from start, pause, resume and release.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private Danmakus danmakus = new Danmakus();
    private volatile boolean prepared;
    private boolean started;
    private boolean paused;
    private long startedAt;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakuContext = config;
        Danmakus parsed = parser.getDanmakus();
        danmakus = parsed == null ? new Danmakus() : parsed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Empty here; in the library this turns an on-screen frame-rate display on or off.
     */
    public void showFPS(boolean show) {
    }

    /**
     * Empty here; in the library this turns the danmaku drawing cache on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public synchronized void start() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public synchronized long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
    }

    public synchronized void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized void resume() {
        if (started && paused) {
            paused = false;
            startedAt += SystemClock.uptimeMillis() - pausedAt;
        }
    }

    public void release() {
        started = false;
        prepared = false;
        danmakus.clear();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** May be called from any thread. */
    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    /**
     * The flag is ignored and the list is always cleared; in the library it also decides whether
     * danmakus already on screen are removed.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        danmakus.clear();
    }

    public void removeAllLiveDanmakus() {
        danmakus.removeLive(true);
    }
}
