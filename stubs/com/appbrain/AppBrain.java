// Stand-in for the AppBrain SDK, a service this machine can't reach: its interstitial is a plain
// dialog, shown at once.
package com.appbrain;

import android.content.Context;

import standin.AdNetworks;

public final class AppBrain {

    private static final AppBrain ADS = new AppBrain();

    /**
     * Empty here; the real AppBrain.init sets up the SDK.
     */
    public static void init(Context context) {
    }

    public static AppBrain getAds() {
        return ADS;
    }

    public void showInterstitial(Context context) {
        AdNetworks.showInterstitial(context, "AppBrain", () -> { });
    }
}
