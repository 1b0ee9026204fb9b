// Stand-in for OkServer's OkDownload (library not served here): keeps the download tasks by tag
// (in memory) and the folder they download into.
package com.lzy.okserver;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {

    private static OkDownload instance;

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<String, DownloadTask>();

    public static synchronized OkDownload getInstance() {
        if (instance == null) {
            instance = new OkDownload();
        }
        return instance;
    }

    /** The task of this tag, or a new one for the request. */
    public static DownloadTask request(String tag, GetRequest request) {
        OkDownload okDownload = getInstance();
        synchronized (okDownload.taskMap) {
            DownloadTask task = okDownload.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request, okDownload.getFolder());
                okDownload.taskMap.put(tag, task);
            }
            return task;
        }
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public List<DownloadTask> getAllTask() {
        synchronized (taskMap) {
            return new ArrayList<DownloadTask>(taskMap.values());
        }
    }

    /** Stops the task, deletes its file and forgets it. */
    public DownloadTask removeTask(String tag) {
        DownloadTask task = getTask(tag);
        if (task != null) {
            task.remove();
        }
        return task;
    }

    /** Called by DownloadTask.remove. */
    public void forget(String tag) {
        synchronized (taskMap) {
            taskMap.remove(tag);
        }
    }

    /** The app's external files "Download" folder, else its files dir; nobody sets another here. */
    public String getFolder() {
        Context context = currentApplication();
        File dir;
        if (context != null) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "download");
            }
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // The callers hand over no Context: the running application is taken from the framework.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
