/*
 * An immutable pair of a promoted app's display name and the URL that is opened when the app is
 * tapped.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.modal;

public class AppList {

    private final String appName;

    private final String appUrl;

    public AppList(String appName, String appUrl) {
        this.appName = appName;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
