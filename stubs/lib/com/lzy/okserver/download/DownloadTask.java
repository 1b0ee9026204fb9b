// Stand-in for OkServer's DownloadTask (library not served here): downloads its URL with okhttp3
// into OkDownload's folder (resuming a paused file with a Range header) and reports its Progress to
// the registered DownloadListeners on the main thread. save() keeps it in memory only.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final Progress progress = new Progress();

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<Object, DownloadListener>();
    private volatile boolean running;
    private volatile Call call;
    // A pause followed by a quick start must not leave the old download writing too.
    private volatile int generation;

    public DownloadTask(String tag, GetRequest request, String folder) {
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        // The file name comes only from the URL's last segment, or the tag, before any request;
        // OkServer also reads the response's Content-Disposition header when no name was given.
        String name = Uri.parse(progress.url).getLastPathSegment();
        progress.fileName = name == null || name.isEmpty() ? tag : name;
        progress.filePath = new File(folder, progress.fileName).getAbsolutePath();
    }

    /** Kept on the Progress; tasks are not queued by it. */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask save() {
        return this;
    }

    /** One listener per tag: registering again with the same tag replaces it. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void start() {
        // Starting a finished task sends a new request from the file's length, whereas OkServer's
        // start() on a finished task reports the finish again without downloading.
        if (running) {
            return;
        }
        running = true;
        progress.exception = null;
        progress.status = Progress.WAITING;
        post(START);
        post(PROGRESS);
        final int gen = ++generation;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(gen);
            }
        });
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        progress.status = Progress.PAUSE;
        cancelCall();
        post(PROGRESS);
    }

    /** Stops, deletes the file and leaves OkDownload. */
    public void remove() {
        running = false;
        cancelCall();
        // The file is deleted on every remove(); in OkServer remove() keeps the file and only
        // remove(true) deletes it.
        new File(progress.filePath).delete();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        OkDownload.getInstance().forget(progress.tag);
        post(REMOVE);
    }

    private void cancelCall() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private boolean alive(int gen) {
        return running && gen == generation;
    }

    private void download(int gen) {
        if (!alive(gen)) {
            return;
        }
        File file = new File(progress.filePath);
        file.getParentFile().mkdirs();
        long start = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(progress.url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        Response response = null;
        OutputStream out = null;
        try {
            Call c = CLIENT.newCall(builder.build());
            call = c;
            response = c.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            if (!alive(gen)) {
                return;
            }
            progress.status = Progress.LOADING;
            post(PROGRESS);
            InputStream in = body.byteStream();
            out = new FileOutputStream(file, start > 0);
            byte[] buffer = new byte[8192];
            long lastPost = SystemClock.uptimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (!alive(gen)) {
                    return;
                }
                out.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                if (SystemClock.uptimeMillis() - lastPost >= 300) {
                    lastPost = SystemClock.uptimeMillis();
                    post(PROGRESS);
                }
            }
            out.close();
            if (!alive(gen)) {
                return;
            }
            running = false;
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            post(PROGRESS);
            post(FINISH);
        } catch (IOException e) {
            if (alive(gen)) {
                running = false;
                progress.exception = e;
                progress.status = Progress.ERROR;
                post(PROGRESS);
                post(ERROR);
            }
        } finally {
            if (response != null) {
                response.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;

    private void post(final int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> list;
                synchronized (listeners) {
                    list = new ArrayList<DownloadListener>(listeners.values());
                }
                for (DownloadListener listener : list) {
                    switch (what) {
                        case START: listener.onStart(progress); break;
                        case PROGRESS: listener.onProgress(progress); break;
                        case ERROR: listener.onError(progress); break;
                        case FINISH: listener.onFinish(new File(progress.filePath), progress); break;
                        case REMOVE: listener.onRemove(progress); break;
                    }
                }
            }
        });
    }
}
