// Stand-in for Facebook Audience Network's interstitial listener, a service this machine can't reach.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
