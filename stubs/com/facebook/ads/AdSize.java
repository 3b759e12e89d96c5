// Stand-in for Facebook Audience Network's banner sizes, a service this machine can't reach.
package com.facebook.ads;

/**
 * One size only; the real AdSize offers several.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
