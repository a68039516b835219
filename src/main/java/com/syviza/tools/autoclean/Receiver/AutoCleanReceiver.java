/*
 * Reads three PrefManager flags on each broadcast. The service flag gates everything. Cache
 * cleaning and background stopping then run independently of each other. Cleaning gives
 * CacheScanner a callback whose onFinish empties every reported folder. Stopping asks
 * ActivityManager to kill the background processes of each package from TargetTaskFetcher.
 */
package com.syviza.tools.autoclean.Receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syviza.tools.autoclean.Forcestop.cleanerservice.TargetTaskFetcher;
import com.syviza.tools.autoclean.cachedata.CacheScanner;
import com.syviza.tools.autoclean.cachedata.callback.IScanCallback;
import com.syviza.tools.autoclean.cachedata.model.JunkInfo;
import com.syviza.tools.autoclean.classes.PrefManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Fired by the repeating alarm that AppSettingsActivity sets: while the clean service is on, it
 * cleans the scanned caches and stops the stoppable apps' background processes, as the settings
 * say.
 */
public class AutoCleanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag defaults to false, so with the service off nothing runs, even if the other two
        // flags are still set.
        if (!PrefManager.getIsCleanServiceOnOff("CLEAN_SERVICE", context)) {
            return;
        }
        if (PrefManager.getIsCacheClean("CACHE_CLEAN", context)) {
            // scan calls onFinish before it returns, so deletion ends before the stop step below
            // begins.
            new CacheScanner(context).scan(new IScanCallback() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onProgress(JunkInfo junkInfo) {
                }

                @Override
                public void onFinish(ArrayList<JunkInfo> junkInfos) {
                    for (JunkInfo junkInfo : junkInfos) {
                        // Only the folder's contents are removed. The cache folder itself stays in
                        // place.
                        deleteContents(junkInfo.mPath);
                    }
                }
            });
        }
        if (PrefManager.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", context)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (String pak : TargetTaskFetcher.getPackagesCanbeStop(context)) {
                activityManager.killBackgroundProcesses(pak);
            }
        }
    }

    /**
     * Works depth first: each child's contents are cleared before the child is deleted, because
     * File.delete fails on a non-empty directory. listFiles gives null for a plain file or an
     * unreadable folder, which ends the recursion there.
     */
    private static void deleteContents(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
