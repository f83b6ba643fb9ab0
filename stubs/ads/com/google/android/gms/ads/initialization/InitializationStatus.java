// Stand-in for the Google Mobile Ads SDK's initialization status, which no package registry
// here serves. The app only passes it through its listener, so it has no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
