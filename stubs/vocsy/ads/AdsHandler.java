// Stand-in for the ad library (no ads): only the members this app calls.
package vocsy.ads;

public class AdsHandler {
    private static boolean adsOn;

    public static void setAdsOn(boolean on) {
        adsOn = on;
    }
}
