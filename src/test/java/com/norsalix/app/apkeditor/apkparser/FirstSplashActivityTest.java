/*
 * Tests the launcher screen: the one-time token report, the runtime permission request, the grid
 * of splash apps with its offline fallback, and the way on to the second splash. The "gm"
 * preference tracks whether the token was sent, so a later launch sends nothing. Denying any one
 * requested permission closes the screen. Every test launches through the manifest's launcher
 * intent, which also pins FirstSplashActivity as the launcher.
 */
package com.norsalix.app.apkeditor.apkparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.FirstSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.SecondSplashActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

public class FirstSplashActivityTest extends AppTest {

    /** Starts the manifest's launcher activity from the launcher intent. */
    private static FirstSplashActivity launch() throws ClassNotFoundException {
        // Resolving the launcher intent through the package manager checks the manifest; the cast
        // below fails if the launcher is a different class.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FirstSplashActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static String tokenFlag() {
        // null before any launch. "1" after the token was sent. "0" when the launch found no
        // network.
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).getString("gm", null);
    }

    @Test
    public void theFirstStartSendsTheTokenOnceAndTheNextNone() throws Exception {
        launch();
        await(() -> AppServer.tokens.size() == 1);
        // The body the server received: app name Security, the package name, and TOKEN as the
        // ANDROID_ID.
        assertEquals("app_name=Security&package_name=com.norsalix.app.apkeditor.apkparser&token=" + TOKEN, AppServer.tokens.get(0));
        assertEquals("1", tokenFlag());

        // A second launch in the same install sends nothing more, yet still loads its three splash
        // apps.
        FirstSplashActivity next = launch();
        connectivityChanged();
        await(() -> items(next, R.id.rvApplist) == 3);
        assertEquals(1, AppServer.tokens.size());
    }

    @Test
    public void withoutANetworkTheTokenWaits() throws Exception {
        goOffline();
        launch();
        // Offline the flag is recorded as "0" and no request reaches the server.
        assertEquals("0", tokenFlag());
        assertTrue(AppServer.tokens.isEmpty());
    }

    @Test
    public void anyDenialClosesTheScreen() throws Exception {
        FirstSplashActivity first = launch();
        // All the permissions are asked for in one request, including storage, contacts and fine
        // location.
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION)));

        // A new int array holds zeros, and 0 equals PERMISSION_GRANTED, so only fine location is
        // denied here.
        int[] results = new int[asked.size()];
        results[asked.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)] = PackageManager.PERMISSION_DENIED;
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(first.isFinishing());
        // The toast speaks of storage even when a different permission was the one denied.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
    }

    @Test
    public void aCancelledPermissionDialogKeepsTheScreen() throws Exception {
        FirstSplashActivity first = launch();
        // Empty arrays are what Android delivers when the permission dialog is interrupted; the
        // screen treats that as no answer and stays open.
        first.onRequestPermissionsResult(shadowOf(first).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(first.isFinishing());
    }

    @Test
    public void theGridShowsTheSplashAppsAndATapOpensItsLink() throws Exception {
        FirstSplashActivity first = launch();
        connectivityChanged();
        // Waits on both lists, because this screen fetches the splash list and the exit list.
        await(() -> items(first, R.id.rvApplist) == 3 && Globals.exitAppList.size() == 2);
        RecyclerView grid = first.findViewById(R.id.rvApplist);
        // A three-column grid, with the apps in reply order.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Red Notes", "Green Steps", "Purple Scan"), names(first, R.id.rvApplist));
        assertEquals(appUrl("Green Steps"), tapRow(first, R.id.rvApplist, 1));
    }

    @Test
    public void offlineTheCachedListShowsOnlyWhenItsStatusIsTrue() throws Exception {
        goOffline();
        // The cache must be stored before launch, since the offline screen reads it when the
        // broadcast arrives.
        Globals.setPrefString(app(), "splash_json", reply(SPLASH));
        FirstSplashActivity first = launch();
        connectivityChanged();
        assertEquals(3, items(first, R.id.rvApplist));

        // The same reply with status false is ignored, so no adapter is set and items() gives -1.
        Globals.setPrefString(app(), "splash_json", reply(SPLASH).replace("\"status\": true", "\"status\": false"));
        FirstSplashActivity again = launch();
        connectivityChanged();
        assertEquals(-1, items(again, R.id.rvApplist));
    }

    @Test
    public void getStartedOpensTheSecondSplashAndBackDoesNothing() throws Exception {
        FirstSplashActivity first = launch();
        // Back is swallowed on this screen.
        first.onBackPressed();
        assertFalse(first.isFinishing());

        // getstarted starts the second splash and finishes this screen.
        first.findViewById(R.id.getstarted).performClick();
        assertEquals(SecondSplashActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());
    }
}
