/*
 * Tests the thank-you screen reached from the exit panel: its 18-frame rating animation, the rate,
 * cancel and exit buttons, and the native ad card. Tests set AdLoader.loadedAd to make an ad load;
 * with it null the card ends hidden. The field is static, so noAd() clears it after every test.
 */
package com.norsalix.app.apkeditor.apkparser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.SecondSplashActivity;
import com.norsalix.app.apkeditor.apkparser.SplashExit.activities.ThankyouActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThankyouActivityTest extends AppTest {

    private static ThankyouActivity open() {
        return Robolectric.buildActivity(ThankyouActivity.class).setup().get();
    }

    @Test
    public void thankYouRatesGoesBackOrClosesTheApp() {
        ThankyouActivity thanks = open();
        // Idling for one second lets the failed ad load hide the card.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(18, ((AnimationDrawable) ((ImageView) thanks.findViewById(R.id.ratingbar)).getDrawable()).getNumberOfFrames());
        assertEquals(View.GONE, thanks.findViewById(R.id.cv_native_ad).getVisibility());

        thanks.findViewById(R.id.exit_rate).performClick();
        assertEquals("market://details?id=com.norsalix.app.apkeditor.apkparser", shadowOf(thanks).getNextStartedActivity().getDataString());
        // Cancel returns to the second splash and finishes this screen; exit only finishes it.
        thanks.findViewById(R.id.exit_dialog_cancel).performClick();
        assertEquals(SecondSplashActivity.class.getName(), started(thanks));
        assertTrue(thanks.isFinishing());

        ThankyouActivity last = open();
        last.findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void withoutAStoreRateToasts() {
        ThankyouActivity thanks = open();
        // With activity checks on, the market intent has no handler, so rate toasts instead of
        // failing.
        shadowOf(thanks.getApplication()).checkActivities(true);
        thanks.findViewById(R.id.exit_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void noAd() {
        // loadedAd is static, so clearing it keeps one test's ad out of the next test.
        AdLoader.loadedAd = null;
    }

    @Test
    public void anAdWithNoVideoAndNoImageShowsItsText() {
        // A text-only ad: no video, an empty image list, no icon, and null price, store, rating
        // and advertiser.
        AdLoader.loadedAd = new UnifiedNativeAd() {
            public VideoController getVideoController() {
                // The screen asks the video controller about video content, and this one never has
                // any.
                return new VideoController() {
                    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
                    }

                    public boolean hasVideoContent() {
                        return false;
                    }
                };
            }

            public List<NativeAd.Image> getImages() {
                return Collections.emptyList();
            }

            public String getHeadline() {
                return "Headline";
            }

            public String getBody() {
                return "Body";
            }

            public String getCallToAction() {
                return "Install";
            }

            public NativeAd.Image getIcon() {
                return null;
            }

            public String getPrice() {
                return null;
            }

            public String getStore() {
                return null;
            }

            public Double getStarRating() {
                return null;
            }

            public String getAdvertiser() {
                return null;
            }

            public void destroy() {
            }
        };
        ThankyouActivity thanks = open();
        // Idling runs the ad-loaded callback, which fills the card and shows it.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.cv_native_ad).getVisibility());
        // The ad's headline is bound to ad_headline.
        assertEquals("Headline", ((TextView) thanks.findViewById(R.id.ad_headline)).getText().toString());
    }
}
