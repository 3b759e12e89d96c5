// Stand-in for Appnext's error callback, a service this machine can't reach.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String message);
}
