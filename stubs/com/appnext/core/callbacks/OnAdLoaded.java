// Stand-in for Appnext's load callback, a service this machine can't reach.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
