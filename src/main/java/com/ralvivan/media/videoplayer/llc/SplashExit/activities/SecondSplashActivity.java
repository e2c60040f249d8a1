/*
 * Reuses the splash screen with the start text hidden and asks for the exit list instead. Each
 * list it receives is cached in Globals.exitAppList before the grid shows it. Back opens
 * ExitActivity for a result, and this screen finishes only when that screen returns RESULT_OK.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvivan.media.videoplayer.llc.SplashExit.Global.Globals;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

public class SecondSplashActivity extends FirstSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtStart.setVisibility(View.GONE);
    }

    @Override
    protected void requestAppList() {
        objAppListJSONParser.SelectAllApps(this, "/app_link/demo_studio_exit/", true);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExitActivity) {
        if (appList != null) {
            // Only a non-null list replaces the cache, so a failed fetch keeps the last good exit
            // list.
            Globals.exitAppList = appList;
        }
        super.OnAppListReceived(appList, isExitActivity);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never finishes this screen.
        startActivityForResult(new Intent(this, ExitActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, keeps this screen open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
