// Stand-in for the Google Mobile Ads SDK's AdSize: the banner sizes the app asks for, in dp
// (width -1 = the full width the parent gives).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Height is fixed at 50 dp here, while the SDK picks the smart banner's height from the screen
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
