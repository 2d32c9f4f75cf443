/*
 * Forwards connectivity broadcasts to the screen that created it, so that screen can re-check the
 * network and load its lists.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.ExitActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.FirstSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.SecondSplashActivity;

/**
 * Registered by a screen for connectivity changes; each change calls that screen's
 * setNetworkdetail().
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Held for as long as the receiver lives. The screen that registered the receiver owns it.
     */
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch goes by the activity's runtime class. Any activity other than these three is
        // silently ignored, so a new screen that wants updates needs its own branch here.
        if (activity instanceof FirstSplashActivity) {
            ((FirstSplashActivity) activity).setNetworkdetail();
        } else if (activity instanceof SecondSplashActivity) {
            ((SecondSplashActivity) activity).setNetworkdetail();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).setNetworkdetail();
        }
    }
}
