package com.zenvovio.box.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The APKs in the public download folder.
 */
public class StorageApkUtil {

    private static File downloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Whether the download folder holds name.apk. */
    public static boolean isApkExit(String name) {
        return new File(downloadDir(), name + ".apk").isFile();
    }

    public static void deleteFile(File file, Context context) {
        if (file.isFile()) {
            file.delete();
        }
    }

    /** The names (without ".apk") of the APKs in the download folder. */
    public static List<String> getFileName() {
        List<String> names = new ArrayList<>();
        File[] files = downloadDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    names.add(file.getName().substring(0, file.getName().length() - 4));
                }
            }
        }
        return names;
    }
}
