// Stand-in for Facebook Audience Network's interstitial, a service this machine can't reach: a load
// fails unless ads.fill names fan; show() puts up a plain dialog.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworks;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;

    /**
     * placementId is ignored here, unlike the real InterstitialAd, which loads ads for it.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworks.load("fan", () -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }

    public void show() {
        AdNetworks.showInterstitial(context, "Audience Network", () -> listener.onInterstitialDismissed(this));
        listener.onInterstitialDisplayed(this);
    }
}
