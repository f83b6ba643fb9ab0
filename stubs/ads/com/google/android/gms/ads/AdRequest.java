// Stand-in for the Google Mobile Ads SDK's ad request, which no package registry here serves.
// It carries nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
