/*
 * Reports this install to the app server over HTTP in the background. execute(appName) runs
 * doInBackground off the main thread, which builds a form-encoded body and posts it once. Any
 * failure while connecting or sending is only logged, so the caller gets no sign of it and this
 * task does not retry.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.GCM;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.norsalix.app.apkeditor.apkparser.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends this install's token to the app server: execute(appName) posts the app name, the package
 * name and the device's ANDROID_ID as token to server_url + "app_token".
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {

    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        // getEncodedQuery() gives the percent-encoded form body, for example
        // app_name=Security&package_name=<package>&token=<ANDROID_ID>. execute() must be given at
        // least one argument, because appName[0] is read before the try block.
        String body = new Uri.Builder()
                .appendQueryParameter("app_name", appName[0])
                .appendQueryParameter("package_name", context.getPackageName())
                .appendQueryParameter("token", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .build().getEncodedQuery();
        try {
            // setDoOutput(true) makes HttpURLConnection send a POST. Opening the output stream
            // connects, and writing the body sends it.
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + "app_token").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Reading the response code waits for the server's answer. The code is only logged and
            // never checked.
            Log.i("SendAppToken", "app_token: " + connection.getResponseCode());
        } catch (Exception e) {
            Log.e("SendAppToken", "app_token", e);
        }
        return null;
    }
}
