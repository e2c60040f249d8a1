// Stand-in for Audience Network's AdChoicesView: there is no ad network here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * The ad is ignored and nothing is drawn, unlike the real view, which shows the AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
