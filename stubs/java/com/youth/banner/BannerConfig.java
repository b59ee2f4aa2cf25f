// Stand-in for the com.youth.banner 1.4 API, written for this app: only the members the app calls.
package com.youth.banner;

public final class BannerConfig {
    /** Indicator positions for Banner.setIndicatorGravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
