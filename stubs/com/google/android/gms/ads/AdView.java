// Stand-in for Play Services' AdView: a plain grey banner placeholder; there is no ad server,
// so loading shows nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Does nothing. The library's AdView fetches and shows an ad here.
     */
    public void loadAd(AdRequest request) {
    }
}
