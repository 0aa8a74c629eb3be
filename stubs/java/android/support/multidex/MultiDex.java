// Stand-in for the support MultiDex library (not served): on a JVM every class is already
// loadable, so there is nothing to install. See README "Stand-ins".
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
