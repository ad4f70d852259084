// Stand-in for the Google Mobile Ads SDK ad request, which is not served here. It carries nothing:
// no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
