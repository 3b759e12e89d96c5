// Stand-in for Facebook Audience Network's ad listener, a service this machine can't reach.
package com.facebook.ads;

/**
 * Lacks onLoggingImpression, which the real AdListener also declares.
 */
public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
