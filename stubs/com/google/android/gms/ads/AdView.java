// Stand-in for AdMob's banner (Google Mobile Ads SDK), a service this machine can't reach: a load
// fails unless ads.fill names admob, and a filled banner shows the network's name.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import standin.AdNetworks;

public class AdView extends TextView {

    /** The error code of a load that no ad fills. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    /**
     * Unlike the real AdView, this one reads no ad size or ad unit id from the layout attributes.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdNetworks.load("admob", () -> {
            setText("AdMob");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
