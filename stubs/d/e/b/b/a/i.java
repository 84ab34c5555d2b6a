package d.e.b.b.a;

import android.content.Context;

/** Stand-in for the ads SDK's interstitial ad (minified name kept): it never shows an ad. */
public class i {
    public i(Context context) {
    }

    /** Sets the ad unit id. */
    public void c(String adUnitId) {
    }
}
