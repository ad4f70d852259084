// Stand-in for the Google Mobile Ads SDK ad listener, which is not served here. No ad ever shows,
// so only a test calls it, to close an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
