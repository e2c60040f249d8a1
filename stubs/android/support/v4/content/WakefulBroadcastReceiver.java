// Stand-in for the support library's WakefulBroadcastReceiver, which the registries here do not serve.
package android.support.v4.content;

import android.content.BroadcastReceiver;

/**
 * Empty here, unlike the support class, which has startWakefulService and completeWakefulIntent.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
