// Stand-in for the ad library (no ads): only the members this app calls.
package vocsy.ads;

public interface CustomAdsListener {
    void onFinish();
}
