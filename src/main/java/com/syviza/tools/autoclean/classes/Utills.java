package com.syviza.tools.autoclean.classes;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class Utills {

    /** Package names of the installed apps, filled by InstallApp. */
    public static ArrayList<String> installAppList = new ArrayList<>();

    public static void InstallApp(Context context) {
        installAppList.clear();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            installAppList.add(info.packageName);
        }
    }

    /** 1 when no entry of the list has this package yet, else 0. */
    public static int duplicateCheck(List<RunningAppData> list, String packageName) {
        for (RunningAppData app : list) {
            if (packageName.equals(app.pak)) {
                return 0;
            }
        }
        return 1;
    }

    /** 1 when the list holds the package name, else 0. */
    public static int contain(List<String> list, String packageName) {
        return list.contains(packageName) ? 1 : 0;
    }
}
