/*
 * Holds process-wide static state and small helpers for the splash and exit screens: a lazily made
 * instance, a connectivity check, and string preferences kept in a file named after the package.
 * Screens and the list parser read and write these fields directly, so every screen sees the last
 * reply that was parsed.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;

import java.util.ArrayList;

/**
 * State the splash and exit screens share: the two app lists (never null), the links from the app
 * server, the cached replies and the network check.
 */
public class Globals {

    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static String accountLink;
    public static String privacyPolicy;
    private static Globals instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards. The context
     * argument is not read.
     */
    public static Globals getInstance(Context context) {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    /**
     * True only when there is an active network and it reports itself connected. A null active
     * network, as when the device is offline, gives false.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A key that was never set reads as an empty string, not null. Callers therefore test for
     * emptiness, as the tests do with an empty exit_json.
     */
    public static String getPrefString(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * commit() writes synchronously, so a read right after it sees the new value, even from
     * another thread.
     */
    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
