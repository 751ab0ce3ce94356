// Stand-in for the ad library (no ads): nothing is loaded.
package vocsy.ads;

import android.content.Context;

public class GetSmartAdmob {
    private final Callback callback;

    public interface Callback {
        void onResult(boolean loaded);
    }

    public GetSmartAdmob(Context context, String[] adUnitIds, Callback callback) {
        this.callback = callback;
    }

    // Calls back once with false: no ad loaded.
    public void execute() {
        callback.onResult(false);
    }
}
