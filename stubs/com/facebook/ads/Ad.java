// Stand-in for Facebook Audience Network's ad type, a service this machine can't reach.
package com.facebook.ads;

/**
 * Empty, unlike the real Ad, which declares destroy and getPlacementId.
 */
public interface Ad {
}
