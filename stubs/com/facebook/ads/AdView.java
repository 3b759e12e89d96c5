// Stand-in for Facebook Audience Network's banner, a service this machine can't reach: a load fails
// unless ads.fill names fan, and a filled banner shows the network's name.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetworks;

public class AdView extends TextView implements Ad {

    private AdListener listener;

    /**
     * placementId and size are ignored here; the real banner requests that placement at that size.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworks.load("fan", () -> {
            setText("Audience Network");
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }
}
