/*
 * Drives AppListJSONParser.SelectAllApps against the local app server, using a bare activity that
 * records the listener callback. The tests check when the list comes back as null, which
 * preference key caches the reply, and when the shared links in Globals change. Each fetch runs on
 * a background thread, so every check first waits for the callback to arrive on the main looper.
 */
package com.norsalix.app.apkeditor.apkparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;
import com.norsalix.app.apkeditor.apkparser.SplashExit.parser.AppListJSONParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppListJSONParserTest extends AppTest {

    /**
     * isExit stays null until the callback arrives, and select() waits on exactly that. appList,
     * by contrast, may legitimately be null.
     */
    public static class Screen extends Activity implements AppListJSONParser.AppListListener {
        ArrayList<AppList> appList;
        Boolean isExit;

        @Override
        public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
            this.appList = appList;
            this.isExit = isExit;
        }
    }

    /**
     * A fresh screen per call keeps an earlier callback from satisfying the wait. The assert then
     * checks that the flag comes back unchanged.
     */
    private static Screen select(String link, boolean isExit) throws InterruptedException {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        new AppListJSONParser().SelectAllApps(screen, link, isExit);
        await(() -> screen.isExit != null);
        assertEquals(isExit, screen.isExit);
        return screen;
    }

    /**
     * Writes a reply file into the server's data directory, so the server answers a GET for link
     * with it. The file stays for later tests in this class.
     */
    private static void serve(String link, String reply) throws Exception {
        Files.write(data.resolve(link), reply.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedFetchOrStatusFalseHandsNull() throws Exception {
        // "missing" has no file, so the fetch fails. "closed" has status false even though it has
        // data. "broken" is truncated JSON and fails to parse. All three hand null.
        assertNull(select("missing", false).appList);
        serve("closed", "{\"status\": false, \"data\": [{\"app_name\": \"Red Notes\"}]}");
        assertNull(select("closed", true).appList);
        serve("broken", "{\"status\": true, \"data\": ");
        assertNull(select("broken", false).appList);
    }

    @Test
    public void theReplyIsCachedUnderTheKeyOfItsFlag() throws Exception {
        assertEquals(2, select(EXIT, true).appList.size());
        assertEquals(reply(EXIT), Globals.getPrefString(app(), "exit_json"));
        // Only the key matching the flag is written, so fetching the exit list leaves splash_json
        // at its empty default.
        assertEquals("", Globals.getPrefString(app(), "splash_json"));
        select(SPLASH, false);
        assertEquals(reply(SPLASH), Globals.getPrefString(app(), "splash_json"));
    }

    @Test
    public void linksAreSetOnlyWhenTheReplyHasThem() throws Exception {
        Globals.accountLink = "https://example.com/kept";
        // An empty ac_link and an absent privacy_link both fail the emptiness test, so neither
        // link is overwritten.
        serve("bare", "{\"status\": true, \"ac_link\": \"\", \"data\": [{\"app_name\": \"Red Notes\"}]}");
        assertEquals("Red Notes", select("bare", false).appList.get(0).getAppName());
        assertEquals("https://example.com/kept", Globals.accountLink);
        assertNull(Globals.privacyPolicy);

        // The splash reply carries both links, so both are replaced.
        select(SPLASH, false);
        assertEquals("https://example.com/developer", Globals.accountLink);
        assertTrue(Globals.privacyPolicy.endsWith("/privacy.html"));
    }
}
