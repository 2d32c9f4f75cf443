/*
 * Covers the exit screen: reaching it from the second splash, its grid of exit apps, the hidden
 * exit panel that back reveals, and its offline fallback to the cached exit reply. In the first
 * test the exit screen's result is handed back to the second splash by hand, through its shadow.
 */
package com.norsalix.app.apkeditor.apkparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.ExitActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.FirstSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.SecondSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.ThankyouActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ExitActivityTest extends AppTest {

    private static ExitActivity open() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private static int panel(ExitActivity exit) {
        return exit.findViewById(R.id.exit_dialog).getVisibility();
    }

    @Test
    public void backOnTheSecondSplashOpensTheExitGridAndYesLeavesForThankYou() throws Exception {
        SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        second.onBackPressed();
        // The second splash starts the exit screen for a result, so the same intent builds the
        // exit screen and later carries its result back.
        ShadowActivity.IntentForResult forResult = shadowOf(second).getNextStartedActivityForResult();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, forResult.intent).setup().get();
        connectivityChanged();
        // The exit reply lists two apps, and they show in reply order.
        await(() -> items(exit, R.id.rvApplist) == 2);
        assertEquals(Arrays.asList("Purple Scan", "Red Notes"), names(exit, R.id.rvApplist));
        assertEquals(appUrl("Red Notes"), tapRow(exit, R.id.rvApplist, 1));

        // Back reveals the panel. exit_more then opens the account link, and exit_yes starts the
        // thank-you screen.
        exit.onBackPressed();
        exit.findViewById(R.id.exit_more).performClick();
        assertEquals("https://example.com/developer", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.exit_yes).performClick();
        assertEquals(ThankyouActivity.class.getName(), started(exit));
        // Delivering the exit screen's result makes the second splash finish too.
        shadowOf(second).receiveResult(forResult.intent, shadowOf(exit).getResultCode(), null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void backRevealsThePanelThenDoesNothingAndNoReturns() {
        ExitActivity exit = open();
        assertEquals(View.GONE, panel(exit));
        // A second back press while the panel shows changes nothing and does not close the screen.
        exit.onBackPressed();
        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel(exit));
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.exit_no).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void offlineTheCachedExitListShowsOrThePanelWhenNoneIsCached() throws Exception {
        // The first splash fetches the exit list as well, which stores exit_json before the device
        // goes offline.
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        connectivityChanged();
        await(() -> Globals.exitAppList.size() == 2);
        // Offline, the exit screen builds its grid from exit_json and keeps the panel hidden.
        goOffline();
        ExitActivity exit = open();
        connectivityChanged();
        assertEquals(2, items(exit, R.id.rvApplist));
        assertEquals(View.GONE, panel(exit));

        // With an empty cache there is nothing to list, so the panel shows at once.
        Globals.setPrefString(app(), "exit_json", "");
        ExitActivity empty = open();
        connectivityChanged();
        assertEquals(View.VISIBLE, panel(empty));
    }
}
