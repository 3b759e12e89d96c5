// Stand-in for Facebook Audience Network's load error, a service this machine can't reach.
package com.facebook.ads;

/**
 * Empty, unlike the real AdError, which carries a code and a message.
 */
public class AdError {
}
