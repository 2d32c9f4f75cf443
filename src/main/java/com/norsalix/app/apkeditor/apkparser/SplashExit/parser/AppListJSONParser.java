package com.norsalix.app.apkeditor.apkparser.SplashExit.parser;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a promoted-app list from the app server (GET server_url + link), keeps the reply as the
 * offline cache and hands the list to the calling screen on the main thread.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);
    }

    /**
     * isExit true asks for the exit list, false for the splash list; the listener gets the same
     * isExit back, with null when the fetch or the parse fails or the reply's "status" is false.
     */
    public void SelectAllApps(final Activity activity, final String link, final boolean isExit) {
        // link is appended to server_url with no separator, so it must not start with a slash
        // unless server_url lacks one at its end.
        final String url = activity.getString(R.string.server_url) + link;
        new AsyncTask<Void, Void, ArrayList<AppList>>() {
            @Override
            protected ArrayList<AppList> doInBackground(Void... voids) {
                // The "\\A" delimiter makes next() return the whole stream as one token. An empty
                // reply throws NoSuchElementException and ends as null.
                try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
                    String reply = scanner.useDelimiter("\\A").next();
                    JSONObject oJSON = new JSONObject(reply);
                    // The reply is cached only after it parses as JSON, but before "status" is
                    // checked. A status-false reply therefore still replaces the cache, and
                    // readers of the cache must check status themselves.
                    Globals.setPrefString(activity, isExit ? "exit_json" : "splash_json", reply);
                    // An absent or empty link keeps the value an earlier reply set, so one list's
                    // reply cannot clear the other's links.
                    if (!TextUtils.isEmpty(oJSON.optString("ac_link"))) {
                        Globals.accountLink = oJSON.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(oJSON.optString("privacy_link"))) {
                        Globals.privacyPolicy = oJSON.optString("privacy_link");
                    }
                    // A missing "status" or "data" throws and yields null, just as status false
                    // does.
                    return oJSON.getBoolean("status") ? SetAppListPropertiesFromJSONArray(oJSON.getJSONArray("data")) : null;
                } catch (Exception e) {
                    Log.e("AppListJSONParser", "SelectAllApps: " + url, e);
                    return null;
                }
            }

            // Runs on the main thread. The activity must implement AppListListener, or the cast
            // fails there.
            @Override
            protected void onPostExecute(ArrayList<AppList> appList) {
                ((AppListListener) activity).OnAppListReceived(appList, isExit);
            }
        }.execute();
    }

    /**
     * Parses the items in order. A non-object element throws JSONException, which discards the
     * whole list, not just that item.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            appLists.add(new AppList(app.optString("app_name"), app.optString("app_image"), app.optString("app_url")));
        }
        return appLists;
    }
}
