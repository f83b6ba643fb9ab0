// Stand-in for the Google Mobile Ads SDK's entry point, which no package registry here serves.
// There is no ad service to start, so initialize does nothing and calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
