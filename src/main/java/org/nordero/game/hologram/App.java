/*
 * Initializes the Flurry analytics agent once per process, in Application.onCreate, which runs
 * before any activity is created.
 */
package org.nordero.game.hologram;

import android.app.Application;

import com.flurry.android.FlurryAgent;

/**
 * <p>
 * Application class default
 *
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Flurry
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

    }
}
