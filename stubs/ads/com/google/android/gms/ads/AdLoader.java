// Stand-in for Google Mobile Ads (not on Maven Central): only what the screens call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads; none exists here, so each load reports onAdFailedToLoad on the main looper,
 * unless a test's own call has set the ad to deliver.
 */
public class AdLoader {

    /** The ad each load delivers; only a test sets it. */
    public static UnifiedNativeAd loadedAd;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private final AdListener adListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, AdListener adListener) {
        this.listener = listener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final UnifiedNativeAd ad = loadedAd;
        if (ad == null) {
            AdRequest.failToLoad(() -> adListener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnifiedNativeAdLoaded(ad);
            adListener.onAdLoaded();
        });
    }

    public static class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
        private AdListener adListener;

        /**
         * Both arguments are ignored here; the SDK's Builder keeps them to build the ad request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener, adListener);
        }
    }
}
