// Stand-in for Google Mobile Ads (not on Maven Central): only what the screens call.
package com.google.android.gms.ads;

/**
 * An ad request. No ad network exists here, so every load with it fails with
 * ERROR_CODE_NO_FILL.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
