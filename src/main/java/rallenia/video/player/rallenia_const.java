package rallenia.video.player;

/**
 * App-wide constants for the ad services; the ad unit ids are placeholders.
 */
public class rallenia_const {
    public static final boolean isActive_adMob = true;
    public static final String FB_NATIVE_AD_PUB_ID = "YOUR_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_AD_PUB_ID = "YOUR_PLACEMENT_ID";
    /**
     * Matches the Java package this class is declared in.
     */
    public static final String APP_PACKAGE = "rallenia.video.player";
}
