/*
 * Tests the second splash: its loading dialog and app name, a row of splash apps with animated
 * rating images, the native ad card hidden when the ads fail, and its five buttons for privacy,
 * more apps, share, rate and start. Online it fetches the splash list after a connectivity
 * broadcast. Offline it falls back to splash_json. When a link or a handling app is missing, the
 * buttons only toast.
 */
package com.norsalix.app.apkeditor.apkparser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.SecondSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.WebActivity;
import com.norsalix.app.apkeditor.apkparser.ui.Landing;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SecondSplashActivityTest extends AppTest {

    private static SecondSplashActivity open() {
        return Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
    }

    /**
     * Answers the intent the click started, or null when it started nothing.
     */
    private static Intent click(SecondSplashActivity second, int id) {
        second.findViewById(id).performClick();
        return shadowOf(second).getNextStartedActivity();
    }

    @Test
    public void theSecondSplashShowsItsAppRowAndHidesTheFailedAdCard() throws Exception {
        SecondSplashActivity second = open();
        // The screen shows a ProgressDialog while its ads load.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Ads..", shadowOf(loading).getMessage());
        assertEquals("Security", ((TextView) second.findViewById(R.id.txt_appname)).getText().toString());
        connectivityChanged();
        // Waits for the three fetched splash apps.
        await(() -> items(second, R.id.rv_splash_apps) == 3);
        // Well before the 5 s timeout: the ads' errors close the dialog and hide the card.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, second.findViewById(R.id.cv_native_ad).getVisibility());

        RecyclerView row = second.findViewById(R.id.rv_splash_apps);
        // Each row's ratingbar shows an AnimationDrawable.
        assertTrue(((ImageView) row.getChildAt(0).findViewById(R.id.ratingbar)).getDrawable() instanceof AnimationDrawable);
        String name = names(second, R.id.rv_splash_apps).get(0);
        assertEquals(appUrl(name), tapRow(second, R.id.rv_splash_apps, 0));
    }

    @Test
    public void offlineTheCachedSplashListShows() throws Exception {
        goOffline();
        Globals.setPrefString(app(), "splash_json", reply(SPLASH));
        SecondSplashActivity second = open();
        connectivityChanged();
        assertEquals(3, items(second, R.id.rv_splash_apps));
        // Parsing the cached reply also restores the account link while offline.
        assertEquals("https://example.com/developer", Globals.accountLink);
    }

    @Test
    public void theFiveButtonsOpenTheirPages() throws Exception {
        SecondSplashActivity second = open();
        connectivityChanged();
        await(() -> items(second, R.id.rv_splash_apps) == 3);

        // The privacy button opens WebActivity, which loads the privacy link taken from the
        // fetched splash reply.
        Intent privacy = click(second, R.id.iv_privacy);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8080/privacy.html", shadowOf(page).getLastLoadedUrl());

        assertEquals("https://example.com/developer", click(second, R.id.iv_more).getDataString());

        // Share goes through a chooser. The wrapped intent streams a content URI under this
        // authority, for an image.png written to the external cache directory.
        Intent share = click(second, R.id.iv_Share).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norsalix.app.apkeditor.apkeditor.provider", image.getAuthority());
        assertTrue(new File(second.getExternalCacheDir(), "image.png").length() > 0);

        // Rate opens this package's store page by a market URI; start opens Landing.
        assertEquals("market://details?id=com.norsalix.app.apkeditor.apkparser", click(second, R.id.iv_rate).getDataString());
        assertEquals(Landing.class.getName(), click(second, R.id.iv_start).getComponent().getClassName());
    }

    @Test
    public void withoutALinkOrAStoreTheButtonsOnlyToast() {
        SecondSplashActivity second = open();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device without a store or a browser.
        shadowOf(second.getApplication()).checkActivities(true);
        // No fetch has run, so the privacy link is unset and the button toasts instead of opening
        // WebActivity.
        assertNull(click(second, R.id.iv_privacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // More and rate each start nothing and toast their own connection message.
        assertNull(click(second, R.id.iv_more));
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(click(second, R.id.iv_rate));
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }
}
