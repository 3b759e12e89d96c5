// Stand-in for AdMob's interstitial (Google Mobile Ads SDK), a service this machine can't reach: a
// load fails unless ads.fill names admob; show() puts up a plain dialog.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdNetworks;

public class InterstitialAd {

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Empty body: the id is dropped, while the real InterstitialAd keeps it and uses it for its
     * loads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdNetworks.load("admob", () -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, () -> {
            loaded = false;
            if (listener != null) {
                listener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdNetworks.showInterstitial(context, "AdMob", () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
