// Stand-in for Appnext's interstitial, a service this machine can't reach: a load fails unless
// ads.fill names appnext; showAd() puts up a plain dialog.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import standin.AdNetworks;

public class Interstitial {

    private final Context context;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;

    /**
     * placementId is ignored here; the real Appnext Interstitial loads ads for that placement.
     */
    public Interstitial(Context context, String placementId) {
        this.context = context;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void loadAd() {
        AdNetworks.load("appnext", () -> {
            if (onAdLoaded != null) {
                onAdLoaded.adLoaded();
            }
        }, () -> {
            if (onAdError != null) {
                onAdError.adError("No Ads");
            }
        });
    }

    public void showAd() {
        AdNetworks.showInterstitial(context, "Appnext", () -> { });
    }
}
