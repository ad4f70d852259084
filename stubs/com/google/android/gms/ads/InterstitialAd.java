// Stand-in for the Google Mobile Ads SDK interstitial, which is not served here. Ad services are
// not rebuilt: a load never completes, so isLoaded() stays false and callers run their action at
// once. Only a test sets loaded, and closes a shown ad through the listener kept here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
