/*
 * Shows the splash layout with a grid of promoted apps and a start text that opens
 * SecondSplashActivity. The list is fetched through AppListJSONParser, which calls back into
 * OnAppListReceived on the main thread. Tapping a grid item opens that app's URL with ACTION_VIEW.
 * A fresh connectivity receiver is registered in each onResume and unregistered in the matching
 * onPause, so pause must follow a resume. SecondSplashActivity reuses all of this and overrides
 * only the request, the callback and the back handling.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.videoplayer.llc.R;
import com.ralvivan.media.videoplayer.llc.SplashExit.Global.Globals;
import com.ralvivan.media.videoplayer.llc.SplashExit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.videoplayer.llc.SplashExit.adapter.ExitAdapter;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;
import com.ralvivan.media.videoplayer.llc.SplashExit.parser.AppListJSONParser;

import java.util.ArrayList;

public class FirstSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Protected so SecondSplashActivity can send its own request through the same parser.
     */
    protected AppListJSONParser objAppListJSONParser;

    /**
     * Protected so SecondSplashActivity can hide it.
     */
    protected TextView txtStart;

    private GridView rvAppList;

    /**
     * Kept as the same list the grid's adapter shows, so that a click position indexes the right
     * app; it stays empty until the first successful answer.
     */
    private ArrayList<AppList> appList = new ArrayList<>();

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objAppListJSONParser = new AppListJSONParser();
        txtStart = findViewById(R.id.txtStart);
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            }
        });
        rvAppList = findViewById(R.id.rvAppList);
        rvAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(posi).getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FirstSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    protected void requestAppList() {
        // Passing false means the parser does not store this answer in preferences.
        objAppListJSONParser.SelectAllApps(this, "/app_link/demo_studio_splash/", false);
    }

    /**
     * When offline, no request is made and the grid keeps whatever it last showed.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            requestAppList();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExitActivity) {
        // A null list means the fetch or the parse failed, so the previous list and adapter stay.
        if (appList != null) {
            this.appList = appList;
            // Each accepted answer gets a new adapter, which replaces every row at once.
            rvAppList.setAdapter(new ExitAdapter(this, appList, true, false));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver created by the preceding onResume, so no connectivity callback
        // reaches a paused screen.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume because the previous one was unregistered in
        // onPause.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
