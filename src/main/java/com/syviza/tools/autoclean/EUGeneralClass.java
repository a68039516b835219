package com.syviza.tools.autoclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Connectivity, error toasts and the ad consent screen, shared by every screen.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the consent screen from the current screen; the answer takes effect when that screen
     * resumes.
     */
    public static void DoConsentProcess(Activity context, Activity current_activity) {
        context.startActivity(new Intent(current_activity, ConsentActivity.class));
    }
}
