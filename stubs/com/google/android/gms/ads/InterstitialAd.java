// Stand-in for the Google Mobile Ads SDK interstitial, which is not served here. Ad services are
// not rebuilt: a load never completes, so isLoaded() stays false and callers run their action at
// once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
