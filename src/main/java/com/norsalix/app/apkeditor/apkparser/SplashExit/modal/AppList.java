package com.norsalix.app.apkeditor.apkparser.SplashExit.modal;

/**
 * One promoted app of the splash or exit list, as the app server sends it.
 */
public class AppList {

    private String appName;
    private String appImage;
    private String appUrl;

    /**
     * Fields missing from the reply arrive as "" (from optString), never null.
     */
    public AppList(String appName, String appImage, String appUrl) {
        this.appName = appName;
        this.appImage = appImage;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
