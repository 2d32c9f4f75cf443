/*
 * Shows a full-screen closing screen with rate, exit and cancel buttons, a native ad slot and a
 * delayed star animation. Rate opens this app's store listing by package name. Exit calls
 * finishAffinity. Cancel starts SecondSplashActivity and finishes this screen. showGOOGLEAdvance
 * requests one AdMob native ad; when it arrives, the ad is kept in nativeAd, filled into an
 * inflated layout by populateUnifiedNativeAdView and placed in the container, while the ad
 * listener shows or hides the card around it. onDestroy releases the kept ad, and back presses are
 * ignored, so leaving goes through the buttons.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norsalix.app.apkeditor.apkparser.R;

public class ThankyouActivity extends AppCompatActivity {

    /**
     * Set by the loader callback so onDestroy can destroy it; stays null when no ad has loaded.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so the title removal and
        // fullscreen flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_layout_thanks);
        findViewById(R.id.exit_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without a store app the intent has no handler; the toast replaces the crash.
                    Toast.makeText(ThankyouActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        });

        findViewById(R.id.exit_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and the activities below it in the task that share its
                // affinity.
                finishAffinity();
            }
        });

        findViewById(R.id.exit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts the second splash screen as a new activity, then finish() drops
                // this screen from the stack.
                startActivity(new Intent(ThankyouActivity.this,
                        SecondSplashActivity.class));
                finish();
            }
        });
        // Loading is asynchronous, so the container stays as laid out until the loader callback
        // fills it.
        showGOOGLEAdvance(findViewById(R.id.native_ad_container));

        // A plain ImageView that only displays the frame animation built below.
        final ImageView ratingbar=findViewById(R.id.ratingbar);

        // Created during onCreate on the main thread, so the runnable runs on the UI thread 200 ms
        // later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // Star rating frames, cycled three times and played once
                final AnimationDrawable frameAnimation = new AnimationDrawable();
                // Six frames per cycle at 500 ms each; the 18 frames take 9 seconds in all.
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);

                // One-shot means the animation stops on its last frame, r5, instead of looping.
                frameAnimation.setOneShot(true);

                ratingbar.setImageDrawable(frameAnimation);

                frameAnimation.start();
            }
        }, 200);
    }

    /**
     * Empty override swallows the back key, leaving only the rate, exit and cancel buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Builds an AdLoader for the unit id in R.string.admob_native, registers the native-ad and
     * listener callbacks, then issues one request; llAd receives the inflated ad view.
     */
    public void showGOOGLEAdvance(final LinearLayout llAd) {
        AdLoader.Builder builder = new AdLoader.Builder(ThankyouActivity.this,
                getString(R.string.admob_native));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAd = unifiedNativeAd;
                        // Inflated with no parent; addView below attaches it to the container.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.s_adunit_admob_exit, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clears earlier content so the container holds only this ad.
                        llAd.removeAllViews();
                        llAd.addView(adView);
                    }
                });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure removes the whole card from layout with GONE; the error code is only
                // logged.
                CardView cardView=findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // A successful load sets the card back to VISIBLE, undoing an earlier GONE.
                CardView cardView=findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.VISIBLE);

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view of adView, fills in text and images from nativeAd, and hides views
     * whose optional asset is null; setNativeAd runs last, after every asset view is registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads use the MediaView; otherwise the first image is shown, if the ad has one.
        if (vc.hasVideoContent()) {
            // Video ads render in the MediaView, so the unused image view is hidden.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // With no images the image view is left without a drawable.
            if (!nativeAd.getImages().isEmpty()) {
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price and store use INVISIBLE rather than GONE, so their space is kept and the views
        // around them do not shift.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating comes as a Double and is converted with floatValue for RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
