// Stand-in for the Google Mobile Ads SDK's ad listener, which no package registry here serves.
// Apps override the callbacks they need; this stand-in never calls them, as no ad is shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
