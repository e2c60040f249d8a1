/*
 * Holds static state that the splash screens, the exit screen and the list parser share: the
 * server base address, the cached exit list, and the account and privacy links taken from the last
 * accepted answer. It also offers a connectivity check and string access to the default
 * SharedPreferences. Nothing here is synchronized; the parser's worker thread reads appListServer,
 * and all writes shown happen on the main thread.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

public class Globals {

    /** The app-list server's address; the links asked for are appended to it. */
    public static String appListServer = "http://localhost:8080";

    /**
     * SecondSplashActivity replaces this on every non-null exit answer; failed answers leave the
     * previous list in place.
     */
    public static ArrayList<AppList> exitAppList = new ArrayList<>();

    public static String accountLink = "";

    public static String privacyPolicy = "";

    public static boolean CheckNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so this reports false
        // rather than throwing.
        return info != null && info.isConnected();
    }

    public static String getPrefString(Context context, String key) {
        // A missing key gives "" rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * apply() returns at once and writes to disk in the background.
     */
    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
