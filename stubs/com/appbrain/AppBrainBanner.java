// Stand-in for AppBrain's banner, a service this machine can't reach: it shows the network's name.
package com.appbrain;

import android.content.Context;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    public AppBrainBanner(Context context) {
        super(context);
        setText("AppBrain");
    }
}
