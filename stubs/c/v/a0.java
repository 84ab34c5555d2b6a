package c.v;

import android.content.Context;

/** Stand-in for the ads SDK's start-up call (minified name kept): there is no ad service here. */
public class a0 {
    public static void J(Context context, String appId) {
    }
}
