/*
 * Fetches a promoted-app list as JSON from Globals.appListServer plus a link path on a new thread.
 * The result is parsed and handed to the caller through AppListListener on the main thread. A
 * refused, malformed or unreachable answer reaches the listener as null. An accepted answer may
 * also update the shared account and privacy links. For exit requests, an answer whose data parses
 * is saved under the preference key exit_json.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvivan.media.videoplayer.llc.SplashExit.Global.Globals;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListJSONParser {

    /**
     * Implemented by the activity that passes itself as the context to SelectAllApps.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExitActivity);
    }

    /**
     * Fetches the server's address plus link off the main thread, then hands the caller, which is
     * an AppListListener, the list on the main thread; null on any failure.
     */
    public void SelectAllApps(final Context context, final String link, final boolean isExitActivity) {
        // Created before the thread starts, so the result is always posted to the main looper
        // whichever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try (InputStream in = new URL(Globals.appListServer + link).openStream()) {
                    // The delimiter \A matches only at the start of input, so the whole body comes
                    // back as one token. An empty body makes next() throw, which leaves json null.
                    json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A copy into a final local lets the posted Runnable capture it.
                final String answer = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AppListListener) context).OnAppListReceived(parse(context, answer, isExitActivity), isExitActivity);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for any exception, including a null json from a failed fetch and a missing
     * status, data, app_name or app_link.
     */
    private ArrayList<AppList> parse(Context context, String json, boolean isExitActivity) {
        try {
            JSONObject applistobj = new JSONObject(json);
            // The status check comes before the link updates, so a refused answer leaves
            // accountLink and privacyPolicy unchanged.
            if (!applistobj.getBoolean("status")) {
                return null;
            }
            // An empty or missing link keeps the stored value rather than clearing it.
            if (!TextUtils.isEmpty(applistobj.optString("ac_link"))) {
                Globals.accountLink = applistobj.optString("ac_link");
            }
            if (!TextUtils.isEmpty(applistobj.optString("privacy_link"))) {
                Globals.privacyPolicy = applistobj.optString("privacy_link");
            }
            // A missing data array throws here, after the links may already have been updated.
            ArrayList<AppList> appList = SetAppListPropertiesFromJSONArray(applistobj.getJSONArray("data"));
            if (isExitActivity) {
                // Saved only after data has parsed, so the stored answer always holds a readable
                // list.
                Globals.setPrefString(context, "exit_json", json);
            }
            return appList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty array gives an empty, non-null list. One entry missing app_name or app_link throws
     * and fails the whole list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jarray) throws JSONException {
        ArrayList<AppList> appList = new ArrayList<>();
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject app = jarray.getJSONObject(i);
            appList.add(new AppList(app.getString("app_name"), app.getString("app_link")));
        }
        return appList;
    }
}
