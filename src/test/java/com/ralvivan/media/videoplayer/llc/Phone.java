/*
 * Acts as the phone in a Robolectric run. It sends a sticky connectivity broadcast, looks up the
 * package's launcher activity and starts it, then waits for the app grid to fill. After that it
 * prints the text of every TextView on the screen.
 */
package com.ralvivan.media.videoplayer.llc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the phone's part: the network is up, the launcher opens, and the texts on its screen are printed. */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so receivers registered later, in onResume, still receive it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken from the launcher intent, so the run follows whichever
        // activity the manifest marks as the launcher.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup list = screen.findViewById(R.id.rvAppList);
        // Waits at most 100 × 50 ms = 5 s. Each round sleeps so the fetching thread can finish,
        // then runs the callbacks posted to the main looper. The output is printed even if the
        // grid never fills.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, printing a view before its children. Only TextViews print
     * anything.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
