package org.nordero.game.hologram;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
    
}
