/*
 * Builds a list of candidate folders and keeps those that exist as directories. Each one is
 * reported as a JunkInfo with its recursive byte count. The callback runs in order on the caller's
 * thread: onBegin, one onProgress per kept folder, then onFinish with that same list.
 */
package com.syviza.tools.autoclean.cachedata;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.syviza.tools.autoclean.cachedata.callback.IScanCallback;
import com.syviza.tools.autoclean.cachedata.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds this app's cache folder and the external cache folder of every installed app
 * (Android/data/&lt;package&gt;/cache beside this app's own), and reports each that exists.
 */
public class CacheScanner {

    private final Context mContext;

    public CacheScanner(Context context) {
        mContext = context;
    }

    public void scan(IScanCallback callback) {
        callback.onBegin();
        ArrayList<File> folders = new ArrayList<>();
        // Added first, so this app's internal cache is always the first entry reported.
        folders.add(mContext.getCacheDir());
        // Without external storage this is null, and only the internal cache is scanned.
        File externalCache = mContext.getExternalCacheDir();
        if (externalCache != null) {
            // Two steps up from Android/data/<own package>/cache gives Android/data, which holds
            // each app's folder.
            File dataFolder = externalCache.getParentFile().getParentFile();
            for (ApplicationInfo info : mContext.getPackageManager().getInstalledApplications(0)) {
                folders.add(new File(new File(dataFolder, info.packageName), "cache"));
            }
        }
        ArrayList<JunkInfo> junkInfos = new ArrayList<>();
        for (File folder : folders) {
            if (folder.isDirectory()) {
                JunkInfo junkInfo = new JunkInfo(folder, sizeOf(folder));
                junkInfos.add(junkInfo);
                callback.onProgress(junkInfo);
            }
        }
        callback.onFinish(junkInfos);
    }

    /**
     * A null listing means a plain file or an unreadable folder, so its length counts. For
     * example, a folder holding a 3-byte file and a 4-byte file totals 7.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
