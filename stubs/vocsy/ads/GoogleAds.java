// Stand-in for the ad library (no ads): shows nothing.
package vocsy.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class GoogleAds {
    private static GoogleAds instance;

    public static GoogleAds getInstance() {
        if (instance == null) instance = new GoogleAds();
        return instance;
    }

    public void addNativeView(Context context, LinearLayout layout) {
    }

    public void admobBanner(Activity activity, View view) {
    }

    // No interstitial: the flow ends at once.
    public void showCounterInterstitialAd(Activity activity, CustomAdsListener listener) {
        listener.onFinish();
    }
}
