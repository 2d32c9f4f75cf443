/*
 * Runs a full-screen splash screen with an animated title, a one-row horizontal list of promoted
 * apps, a native banner ad and two kinds of interstitial ad. onCreate sets up the layout and
 * starts a Facebook interstitial behind a progress dialog that gives up after five seconds. Each
 * onResume registers a connectivity receiver and preloads an AdMob interstitial, and onPause
 * unregisters the receiver. When setNetworkdetail runs online, it requests remote app lists whose
 * replies arrive in OnAppListReceived and are kept in static Globals lists. Offline, it falls back
 * to JSON saved under "splash_json". Back opens ExitActivity for a result, and RESULT_OK from it
 * closes this screen with RESULT_OK too.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.AESUtils;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Receiver.NetworkChangeReceiver;
import com.norsalix.app.apkeditor.apkparser.SplashExit.adapter.SecondApplistAdapter;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;
import com.norsalix.app.apkeditor.apkparser.SplashExit.parser.AppListJSONParser;
import com.norsalix.app.apkeditor.apkparser.ui.Landing;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {

    private NativeBannerAd nativeBannerAd;
    /**
     * Request code for ExitActivity; onActivityResult acts only on results that carry this code.
     */
    private static final int REQ_LAST = 3;
    private RecyclerView rvSplashApps;
    private RecyclerView.LayoutManager layoutManager;
    private SecondApplistAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Recreated on every onResume and set to null when the ad closes or fails to load, so every
     * use must check for null first.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * Set to null by the five-second timeout, by dismissal or by an error; onAdLoaded returns
     * early once it is null, so an ad that loads too late is never shown.
     */
    private InterstitialAd fbInterstitialAd;
    private ProgressDialog adProgressDialog;
    private LinearLayout adView;
    /**
     * Created in onResume and unregistered in onPause, so every registration has a matching
     * unregistration.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private Globals pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_second_splash);
        objAppListJSONParser = new AppListJSONParser();
        pref = Globals.getInstance(this);
        // The layout manager is set once here; setRecyclerView later only swaps in a new adapter.
        setRecyclerViewLayout();
        showFbFullAd();
        TextView textView = findViewById(R.id.txt_appname);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide);
        textView.setAnimation(animation);
    }

    private void setRecyclerViewLayout() {
        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        // A horizontal grid with span count 1 gives a single row that scrolls sideways.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    private void setRecyclerView(ArrayList<AppList> objList) {
        // Shuffles the given list in place, so passing Globals.splashAppList reorders the shared
        // cached list on each call.
        Collections.shuffle(objList);
        rvSplashApps.setVisibility(View.VISIBLE);
        // A new adapter is built on every call and replaces any earlier one.
        objAppListAdapter = new SecondApplistAdapter(this, objList);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    /**
     * Online, it always starts a splash-list request. It then shows the cached splash list if it
     * has entries; if not, it issues the same request again. Each reply arrives in
     * OnAppListReceived. Offline, it falls back to showMoreApps.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            requestAppList();
            // nativeAdLayout must be assigned before NativeBannerAds, because inflateAd adds the
            // ad view to it when the ad loads.
            nativeAdLayout = findViewById(R.id.native_banner_ad_container);
            NativeBannerAds();
            // The exit list is fetched only while the static list is empty; a filled list is
            // reused.
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    private void requestAppList() {
        // The request URL is held encrypted and decrypted at call time; false marks the reply as
        // the splash list in OnAppListReceived.
        String link = AESUtils.decrypt("CA84623EAE2913047935D394AA7986DBF9A7A41149E6F8FDA520ADBEDF4CC2CB78AB9C1D562F63224993331EBCA508B2");
        objAppListJSONParser.SelectAllApps(this, link, false);
    }

    private void requestAppListExit() {
        String link = AESUtils.decrypt("CA84623EAE2913047935D394AA7986DB46CBB7C1A2A384806B97D5C875E785F59DD2D53AC0D5C36EDC2404BD25A9D163");
        // The true flag sends the reply into Globals.exitAppList without showing it.
        objAppListJSONParser.SelectAllApps(this, link, true);
    }


    /**
     * Builds the list from the JSON saved under "splash_json". The optional "ac_link" and
     * "privacy_link" values update the static links only when they are present and non-empty.
     */
    private void showMoreApps() {
        String response = Globals.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optString returns "" for a missing key rather than null, so the isEmpty test is
                // what keeps an existing link when the key is absent.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing or not an array. The catch below then
                // leaves the list unset, although any links copied above stay updated.
                JSONArray jArryappslist = jsonObject.getJSONArray("data");

                ArrayList<AppList> objList;
                // An empty array leaves the RecyclerView without an adapter and with its
                // visibility unchanged.
                if (jArryappslist.length() != 0) {
                    objList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArryappslist);
                    setRecyclerView(objList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is created on each resume, so the one unregistered in onPause is always
        // the one registered here.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each resume replaces the AdMob interstitial with a newly loading one.
        initAdmobInterstitial(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(SecondSplashActivity.this, ExitActivity.class);
        // ExitActivity is started first, and the interstitial, if already loaded, is shown on top
        // of it.
        startActivityForResult(in, REQ_LAST);
        showAdmobIntrestitial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQ_LAST closes this screen and passes RESULT_OK to its caller; any
        // other result leaves the user here.
        if (resultCode == RESULT_OK && requestCode == REQ_LAST) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objList, boolean isExit) {
        // A null list is stored as an empty list, so the size() checks in setNetworkdetail never
        // see null. Only the splash list is displayed on arrival.
        if (isExit) {
            if (objList != null) {
                Globals.exitAppList = objList;
            } else {
                Globals.exitAppList = new ArrayList<AppList>();
            }
        } else {
            if (objList != null) {
                Globals.splashAppList = objList;
            } else {
                Globals.splashAppList = new ArrayList<AppList>();
            }
            setRecyclerView(Globals.splashAppList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_privacy:
                // Opening the privacy page needs both a connection and a non-null
                // Globals.privacyPolicy; either missing shows the same connection toast.
                if (Globals.CheckNet(this) && (Globals.privacyPolicy != null)) {
                    Intent in = new Intent(this, WebActivity.class);
                    startActivity(in);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_more:
                if (Globals.CheckNet(this)) {
                    moreapp();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_Share:
                share();
                break;
            case R.id.iv_rate:
                gotoStore();
                break;
            case R.id.iv_start:
                startActivity(new Intent(this, Landing.class));
                // Landing is opened without finishing this activity, and then the interstitial is
                // shown if it has loaded.
                showAdmobIntrestitial();
                break;

        }
    }

    private void moreapp() {
        try {
            // A null or empty account link, or any exception while starting the view intent, ends
            // in the connection toast instead of a crash.
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                Uri uri = Uri.parse(Globals.accountLink);
                Intent gotoAccount = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(gotoAccount);
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }


    public void gotoStore() {
        final String appPackageName = getPackageName();
        // The market: scheme needs an app that handles it; if none does, ActivityNotFoundException
        // is caught and a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }


    private void share() {
        // Writes the banner bitmap as PNG to image.png in the external cache, overwriting any
        // earlier copy. The quality value 100 is ignored for lossless PNG.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File imagePath = new File(getExternalCacheDir() + "/image.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A write failure is rethrown as an unchecked exception, so no chooser opens.
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the image is shared as a content URI from FileProvider. getUriForFile throws
        // unless a provider with this exact authority is declared. Older versions pass a file URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, "com.norsalix.app.apkeditor.apkeditor.provider", imagePath) : Uri.fromFile(imagePath));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }


    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd is called. Because the ad is set to null on close,
        // it can be shown at most once per resume.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After the ad closes, showAdmobIntrestitial does nothing until the next onResume
                // creates a new ad.
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void showAdmobIntrestitial() {
        // An ad that is missing or not yet loaded is skipped silently, so the navigation that
        // called this method still goes ahead.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    private void NativeBannerAds() {
        // The previous native ad is destroyed before a new one is created, since setNetworkdetail
        // may run more than once.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // On failure the whole ad card is hidden, so no empty space is left in the layout.
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                // Only inflate the ad this listener was registered for
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Rebuilds the banner: unregisters the ad's old view and clears the container, inflates fresh
     * ad views, fills in the ad data, and registers the views for clicks.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, nativeAdLayout, false);
        nativeAdLayout.addView(adView);


        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view goes at index 0 of its container after any previous one is removed.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView adUiTitle = adView.findViewById(R.id.native_ad_title);
        TextView adUiSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView adUiSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Set the Text.

        adUiTitle.setText(nativeBannerAd.getAdvertiserName());
        adUiSocialContext.setText(nativeBannerAd.getAdSocialContext());
        adUiSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adUiTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately for the ad icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ads are destroyed here to release them; the AdMob interstitial is not destroyed.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
            fbInterstitialAd = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }


    /**
     * Shows a non-cancelable "Loading Ads.." dialog and starts loading the interstitial. A 5000 ms
     * timer dismisses the dialog and sets the ad to null if the dialog is still showing. For
     * example, a load at 3 s hides the dialog and shows the ad, while a load at 6 s finds the ad
     * null and is ignored.
     */
    private void showFbFullAd() {
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd = null;
                }
            }
        }, 5000);
        // Setting cancelable after show still applies, so back cannot close the dialog while the
        // ad is loading.
        adProgressDialog.setCancelable(false);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                fbInterstitialAd = null;
                // On error the dialog closes at once rather than waiting for the five-second
                // timeout.
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Returns if the timeout already set the ad to null or the ad reports that it has
                // not loaded.
                if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                    return;
                }
                adProgressDialog.dismiss();
                // Show the ad
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        fbInterstitialAd.loadAd();
    }

}
