/*
 * A TextView that applies the XML attributes first and then always overrides the typeface with
 * bold sans-serif.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }
}
