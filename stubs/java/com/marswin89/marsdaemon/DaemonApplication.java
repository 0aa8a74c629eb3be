// Stand-in for marsdaemon's application (the library is not served): it reads the daemon
// configuration when the base context is attached; watching processes natively is the device's
// part and is not done here. See README "Stand-ins".
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

public abstract class DaemonApplication extends Application {

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    /**
     * The configurations are read and dropped; marsdaemon starts its daemon processes from them.
     */
    public void attachBaseContextByDaemon(Context base) {
        getDaemonConfigurations();
    }
}
