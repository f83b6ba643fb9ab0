// Stand-in for the Google Mobile Ads SDK's banner view, which no package registry here serves.
// It is a plain View that a layout can inflate; it fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request and shows nothing: no ad is served here. */
    public void loadAd(AdRequest request) {
    }
}
