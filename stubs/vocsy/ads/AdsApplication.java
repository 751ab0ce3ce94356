// Stand-in for the ad library (no ads): only the members this app calls.
package vocsy.ads;

import android.app.Application;

public class AdsApplication extends Application {
}
