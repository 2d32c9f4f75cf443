/*
 * Shows one full-screen WebView loading the privacy link taken from the last app server reply.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;

/**
 * Shows the privacy policy page that the app server links to.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // privacyPolicy is set only by a reply that carried privacy_link. The tests show the
        // privacy button toasts instead of opening this screen while no link is known.
        webView.loadUrl(Globals.privacyPolicy);
    }
}
