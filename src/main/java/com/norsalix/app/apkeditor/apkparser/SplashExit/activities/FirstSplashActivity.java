/*
 * Runs the first splash screen: a three-column grid of promoted apps, a native ad, and a
 * getstarted button that leads to SecondSplashActivity. onCreate records in the "gm" preference
 * whether the app-token task was started. On Android M and later it also asks for storage,
 * contacts and location permissions, and the activity finishes if any checked permission comes
 * back denied. Each resume registers a NetworkChangeReceiver that calls setNetworkdetail. When
 * online, that method requests the splash list (isExit=false) and, if none is cached, the exit
 * list (isExit=true) through AppListJSONParser, and it loads a native ad; when offline, it parses
 * the "splash_json" preference. Both lists return through OnAppListReceived and are kept in
 * Globals, where ExitActivity reads exitAppList.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.AESUtils;
import com.norsalix.app.apkeditor.apkparser.SplashExit.GCM.SendAppToken;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Receiver.NetworkChangeReceiver;
import com.norsalix.app.apkeditor.apkparser.SplashExit.adapter.FirstApplistAdapter;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;
import com.norsalix.app.apkeditor.apkparser.SplashExit.parser.AppListJSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both list results through OnAppListReceived, told apart by isExit, and handles the
 * getstarted click.
 */
public class FirstSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener,
        View.OnClickListener {

    /**
     * Ties the requestPermissions call to its case in onRequestPermissionsResult; other codes go
     * to super.
     */
    private static final int REQ_CODE_PERMISSOINS = 111;
    /**
     * Static, so the value set by the latest setStoreToken call is shared across instances.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    public static int tk = 0;
    /**
     * Value of "gm" read in setStoreToken: "" before seeding, then "0" until the token task
     * starts, then "1".
     */
    String tokenState;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvApplist;
    private FirstApplistAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private int state;
    /**
     * The ad currently on screen; showNativeAdNew destroys the previous one when replacing it, and
     * onDestroy releases the last one.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_first_splash);

        objAppListJSONParser = new AppListJSONParser();

        setStoreToken(getResources().getString(R.string.app_name));
        rvApplist = findViewById(R.id.rvApplist);
        setRecyclerviewLayout();

        // Runtime permissions exist only from Android M (API 23); below that they are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }

        tk = 0;
    }

    private void setStoreToken(String AppName) {

        // Preference file named after the package, private to this app.
        prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        tokenState = prefs.getString("gm", "");

        // state is never assigned, so it stays 0, and the first run seeds "gm"
        // with "0". "gm" moves "0" → "1" once the token task is started, so the token is sent at
        // most once per install, and only when online. If offline, it stays "0" and is retried on
        // the next launch.
        if (state == 0 && tokenState.equals("")) {

            SharedPreferences.Editor prefsedt = prefs.edit();
            prefsedt.putString("gm", "0");
            // commit writes synchronously before the value is read back into tokenState below.
            prefsedt.commit();

            tokenState = prefs.getString("gm", "");
        }

        if (Globals.CheckNet(FirstSplashActivity.this)) {

            try {

                if (tokenState.equals("0")) {

                    // "1" is written as soon as execute returns, not when the task finishes, so a
                    // send that later fails is not repeated; if execute throws, the write is
                    // skipped and "0" remains for the next launch.
                    new SendAppToken(getApplicationContext()).execute(AppName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }

        }
    }

    private void checkMultiplePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionsRejected = new ArrayList<>();
            List<String> permissionsToRequest = new ArrayList<>();

            // Each call puts the permission into permissionsToRequest when it is not granted; a
            // false return only adds a display label to permissionsRejected.
            if (!addPermission(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsRejected.add("Read Storage");
            }

            if (!addPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsRejected.add("Write Storage");
            }

            if (!addPermission(permissionsToRequest, Manifest.permission.READ_CONTACTS)) {
                permissionsRejected.add("Read Contact");
            }

            if (!addPermission(permissionsToRequest, Manifest.permission.WRITE_CONTACTS)) {
                permissionsRejected.add("Write Contact");
            }

            if (!addPermission(permissionsToRequest, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsRejected.add("Coaras Location Storage");
            }

            if (!addPermission(permissionsToRequest, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsRejected.add("Fine Location Storage");
            }

            // Only ungranted permissions are requested; if all six are already granted, no dialog
            // appears and onRequestPermissionsResult is not called for this code.
            if (permissionsToRequest.size() > 0) {

                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQ_CODE_PERMISSOINS);
            }
        }
    }

    /**
     * Adds an ungranted permission to the list and returns false only when it is ungranted and
     * shouldShowRequestPermissionRationale is false, which holds both on a first request and after
     * "don't ask again"; granted permissions return true without being added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissionsList.add(permission);

                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_PERMISSOINS:

                // Every checked permission is pre-filled as granted, so permissions left out of
                // this request because they were already granted pass the check; the loop then
                // overwrites the entries that were actually requested.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // The platform gives permissions and grantResults the same length; an interrupted
                // request gives empty arrays, which leaves every entry granted.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Each Integer is unboxed for the comparison, which works because every key was
                // put above; for example, READ_CONTACTS denied is PERMISSION_DENIED (-1), so the
                // condition holds and the activity shows a toast and finishes.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void setRecyclerviewLayout() {

        rvApplist.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(FirstSplashActivity.this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layoutManager);
    }

    /**
     * As in ExitActivity, this runs on every connectivity change while resumed, so requests and ad
     * loads repeat on each change while online.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(this)) {

            requestAppList();
            final NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
            // A new native ad is loaded on each online connectivity change, and each load
            // replaces the view in the container.
            showNativeAd(this, nativeAdLayout);

            // The exit list is fetched here ahead of time, so ExitActivity can show it from
            // Globals.exitAppList without waiting.
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }

            // A cached splash list is shown at once; the answer to the request above replaces it
            // later through OnAppListReceived.
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 1020 or 1023 closes this screen as well; any other result
        // is ignored.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1023) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    private void setRecyclerView(ArrayList<AppList> splashAppList) {

        // The grid is made visible only here, so it keeps its layout visibility until the first
        // list is set.
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new FirstApplistAdapter(FirstSplashActivity.this, splashAppList);
        rvApplist.setAdapter(objAppListAdapter);
    }

    private void requestAppList() {
        // false tags the answer as the splash list for OnAppListReceived; the argument is
        // decrypted from a constant on every call.
        objAppListJSONParser.SelectAllApps(FirstSplashActivity.this, AESUtils.decrypt("CA84623EAE2913047935D394AA7986DBF9A7A41149E6F8FDA520ADBEDF4CC2CB78AB9C1D562F63224993331EBCA508B2"), false);
    }

    private void requestAppListExit() {
        // true tags the answer as the exit list, which OnAppListReceived only stores in Globals
        // and does not display.
        objAppListJSONParser.SelectAllApps(FirstSplashActivity.this, AESUtils.decrypt("CA84623EAE2913047935D394AA7986DB46CBB7C1A2A384806B97D5C875E785F59DD2D53AC0D5C36EDC2404BD25A9D163"), true);
    }

    private void showMoreApps() {

        // Unlike ExitActivity's version, a null or empty value does nothing here.
        String oSplashExitAdsJson = Globals.getPrefString(FirstSplashActivity.this, "splash_json");

        if (!TextUtils.isEmpty(oSplashExitAdsJson)) {

            JSONArray oMoreAppsJSONArray;
            JSONObject oJSON = null;
            boolean oStaus;

            try {

                oJSON = new JSONObject(oSplashExitAdsJson);
                // getBoolean throws JSONException when "status" is missing or not a boolean, and
                // the catch then leaves the grid as it is; a false status also skips all parsing.
                oStaus = oJSON.getBoolean("status");

                if (oStaus) {

                    if (oJSON.optString("ac_link") != null && !TextUtils.isEmpty(oJSON.optString("ac_link"))) {
                        Globals.accountLink = oJSON.optString("ac_link");
                    }

                    if (oJSON.optString("privacy_link") != null && !TextUtils.isEmpty(oJSON.optString("privacy_link"))) {
                        Globals.privacyPolicy = oJSON.optString("privacy_link");
                    }


                    oMoreAppsJSONArray = oJSON.getJSONArray("data");

                    if (oMoreAppsJSONArray.length() != 0) {

                        setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(oMoreAppsJSONArray));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {

        // Splash results always replace the grid, even when null or empty, which then shows an
        // empty grid; exit results are only stored, with null turned into an empty list so size
        // checks elsewhere cannot throw.
        if (!isExit) {
            if (appList != null && appList.size() > 0) {

                Globals.splashAppList = appList;
                setRecyclerView(appList);
            } else {
                Globals.splashAppList = new ArrayList<>();
                setRecyclerView(Globals.splashAppList);
            }
        } else {
            if (appList != null && appList.size() > 0) {
                Globals.exitAppList = appList;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on every resume, unregistered in onPause, keeps registrations matched one
        // to one.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last loaded ad; earlier ones were destroyed as showNativeAdNew replaced
        // them.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onClick(View v) {

        // Finishing here means back from SecondSplashActivity does not return to this screen.
        if (v.getId() == R.id.getstarted) {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            finish();
        }
    }

    /**
     * Each call builds a new NativeAd from the fb_native string and loads it asynchronously; only
     * onAdLoaded acts, passing the ad to showNativeAdNew, while errors are only logged.
     */
    public void showNativeAd(final Context context, final NativeAdLayout nativeAdContainer) {
        // A null container would fail in showNativeAdNew when the ad loads.
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("hik's", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Native ad is loaded and ready to be displayed
                // Inflate Native Ad into Container
                showNativeAdNew(nativeAd, nativeAdContainer, context);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    private void showNativeAdNew(NativeAd nativeAd, NativeAdLayout nativeAdContainer, Context
            context) {
        // The ad shown before this one is destroyed as this one takes its place.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
        // Clears any earlier view registration of this ad before its new views are registered at
        // the end.
        nativeAd.unregisterView();
        // Add the AdOptionsView
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the container's old views can be removed first and the
        // container then holds just this one child.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_second_splash, nativeAdContainer, false);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Built against the container and inserted first in ad_choices_container after clearing
        // it, so repeated loads don't stack option views.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onBackPressed() {

    }
}
