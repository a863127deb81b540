package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's interstitial ad: ads are not rebuilt here. loadAd marks the ad
 * loaded at once; show displays nothing and uses the ad up, as a shown ad is.
 */
public class InterstitialAd {
    private boolean loaded;

    /**
     * Takes no AdRequest, unlike the SDK's loadAd(AdRequest).
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
