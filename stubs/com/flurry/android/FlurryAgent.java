// Stand-in for the Flurry analytics SDK, a service this machine can't reach: it only logs the call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "init " + apiKey);
    }
}
