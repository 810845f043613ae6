/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. No ad network is reached from here:
 * nothing ever loads, so isLoaded stays false and show has nothing to show.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
