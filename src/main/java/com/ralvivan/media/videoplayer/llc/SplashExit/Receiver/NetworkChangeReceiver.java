/*
 * Forwards each broadcast it receives to the activity it was built with, calling setNetworkdetail
 * on a FirstSplashActivity, SecondSplashActivity or ExitActivity, and doing nothing for any other
 * context. ExitActivity registers it for connectivity changes in onResume and unregisters it in
 * onPause.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvivan.media.videoplayer.llc.SplashExit.activities.ExitActivity;
import com.ralvivan.media.videoplayer.llc.SplashExit.activities.FirstSplashActivity;
import com.ralvivan.media.videoplayer.llc.SplashExit.activities.SecondSplashActivity;

/**
 * <p>
 * A {@link WakefulBroadcastReceiver} subclass that receives network connectivity changes and
 * notifies the hosting splash or exit activity.
 */
public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used, so such an instance reaches no
     * activity.
     */
    Context context;

    public NetworkChangeReceiver() {
    }
    public NetworkChangeReceiver(Context context){
        this.context=context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The context argument of onReceive is ignored; dispatch uses the stored context instead.
        if(this.context instanceof FirstSplashActivity){
            ((FirstSplashActivity)this.context).setNetworkdetail();
        }else if(this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity)this.context).setNetworkdetail();
        }else if(this.context instanceof ExitActivity){
            ((ExitActivity)this.context).setNetworkdetail();
        }

    }
}
