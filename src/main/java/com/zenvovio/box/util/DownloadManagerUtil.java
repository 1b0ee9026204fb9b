package com.zenvovio.box.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands the app update to the system DownloadManager; the APK lands in the public download folder
 * as 游戏盒子.apk, where MainActivity picks it up.
 */
public class DownloadManagerUtil {

    private static DownloadManagerUtil instance;

    public static DownloadManagerUtil getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtil();
        }
        return instance;
    }

    public long downloadAPK(String url, Activity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("游戏盒子");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "游戏盒子.apk");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return dm.enqueue(request);
    }
}
