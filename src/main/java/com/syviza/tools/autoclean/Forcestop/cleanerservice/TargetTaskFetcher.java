package com.syviza.tools.autoclean.Forcestop.cleanerservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class TargetTaskFetcher {

    /**
     * The installed apps that can be stopped: not system apps, not already stopped, not this app.
     */
    public static List<String> getPackagesCanbeStop(Context context) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }
}
