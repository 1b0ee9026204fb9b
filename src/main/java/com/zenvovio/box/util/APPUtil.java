/*
 * Stateless static helpers used by the screens. They colour the status bar, read the agent id from
 * manifest meta-data and look up the version code. They also cover the APK flow: isApkUsable
 * checks an archive, installApk hands a file to the system installer, and openOtherApp launches by
 * package name. getPackageNameByAppName can find that package from an app's visible label.
 */
package com.zenvovio.box.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Window;

import com.zenvovio.box.R;

import java.io.File;

public class APPUtil {

    /**
     * Colours the status bar with the app colour.
     */
    public static void settoolbar(Window window, Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep the system colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    /**
     * The agent (channel) id: the application meta-data "agent", "default" when the build names none.
     */
    public static String getAgentId(Context context) {
        // Any failure, including a missing package entry, is printed and falls through to
        // "default".
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("agent") != null) {
                // meta.get returns whatever type the manifest value was parsed as; a numeric value
                // such as 1024 comes back as an Integer. String.valueOf turns it into "1024" where
                // a String cast would fail.
                return String.valueOf(meta.get("agent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hands the APK to the system installer (through the FileProvider on Android 7 and later).
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Whether an installed app carries the name appName.
     */
    public static boolean checkAppIsInstall(Context context, String appName) {
        return getPackageNameByAppName(context, appName) != null;
    }

    /**
     * The package of the installed app named appName, or null.
     */
    public static String getPackageNameByAppName(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        // This compares the visible label, not the package name, and returns the first match. When
        // two apps share a label, the one listed first wins. Every installed app is scanned, so
        // the cost grows with the number of installed apps.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (String.valueOf(pm.getApplicationLabel(info)).equals(appName)) {
                return info.packageName;
            }
        }
        return null;
    }

    public static boolean isAPPInstalled(Context context, String packageName) {
        // A null package counts as not installed without asking the PackageManager.
        if (packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app packageName.
     */
    public static void openOtherApp(Context context, String packageName) {
        // This is null when the package is missing or has no launcher entry, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String getAndroidDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Whether path holds the APK of gameName.
     */
    public static boolean isApkDownload(String gameName, String path) {
        // Only path/gameName.apk is checked. A folder with that name gives false, because isFile
        // needs a regular file.
        return new File(path, gameName + ".apk").isFile();
    }

    public static boolean isApkFileExit(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Whether the file at path is a complete APK the system can read.
     */
    public static boolean isApkUsable(Context context, String path) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, such as
        // a partly written download.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }
}
