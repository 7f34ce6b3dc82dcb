// Stand-in for the ad service's AdListener (Google Mobile Ads), which no registry here serves.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
