/*
 * Base for all the screen tests. Under Robolectric it serves a temporary copy of the server's data
 * over HTTP on port 8080 for a whole test class, and it resets shared state before each test.
 * Subclasses open screens, fire connectivity broadcasts to trigger fetches, poll with await(), and
 * read lists and started intents through the helpers. Tests in one class share the data copy, so
 * replies written by one test remain for the next.
 */
package com.norsalix.app.apkeditor.apkparser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;

/**
 * Runs the app server stand-in on server_url's port over a copy of its data, and starts each test
 * online with nothing fetched yet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Used as request paths and as file names under data. AESUtils.decrypt hands them back
     * unchanged, so reply(SPLASH) is the body served for SPLASH.
     */
    static final String SPLASH = "CA84623EAE2913047935D394AA7986DBF9A7A41149E6F8FDA520ADBEDF4CC2CB78AB9C1D562F63224993331EBCA508B2";
    static final String EXIT = "CA84623EAE2913047935D394AA7986DB46CBB7C1A2A384806B97D5C875E785F59DD2D53AC0D5C36EDC2404BD25A9D163";
    /**
     * The ANDROID_ID every test device reports, so the token body sent to app_token can be
     * predicted exactly.
     */
    static final String TOKEN = "a1b2c3d4e5f60718";
    /**
     * Temporary copy of the server's files, made once per test class; tests may add or overwrite
     * files in it.
     */
    static Path data;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Copying lets tests rewrite replies without touching the files under stubs/server/data.
        data = Files.createTempDirectory("app-server");
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            // The walk yields the root itself first, which relativizes to an empty path and so
            // maps onto data.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = AppServer.start(8080, data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Globals fields are static and survive from one test to the next, so they are reset here
     * along with the tokens the server recorded.
     */
    @Before
    public void freshInstall() {
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.accountLink = null;
        Globals.privacyPolicy = null;
        AppServer.tokens.clear();
        // Fixes ANDROID_ID to TOKEN so the token body sent to the server is predictable.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, TOKEN);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void goOffline() {
        // With a null active network, Globals.CheckNet reports offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The device sends this when a screen registers its receiver and on each change. */
    static void connectivityChanged() {
        // sendBroadcast only queues the intent; idling the main looper delivers it to the
        // registered receivers.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** The app fetches on background threads and answers on the main looper. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper between sleeps
        // so posted onPostExecute callbacks run. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String reply(String link) throws IOException {
        return new String(Files.readAllBytes(data.resolve(link)), StandardCharsets.UTF_8);
    }

    static int items(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // -1 means no adapter has been set yet, as when nothing was fetched or cached. Otherwise
        // this is the adapter's item count.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static List<String> names(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names come from rows actually on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** Taps a row of a list and answers the link it opened. */
    static String tapRow(Activity activity, int id, int row) {
        View item = ((RecyclerView) activity.findViewById(id)).getChildAt(row);
        item.performClick();
        // Each call consumes the next started intent, so checks must follow the order in which
        // activities were started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    static String appUrl(String name) {
        return "https://example.com/apps/" + name.toLowerCase().replace(' ', '-');
    }

    /**
     * Class name of the next started activity, consuming that intent.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
