// Stand-in for the handheld's Honeywell scanner binder interface (a device service, not rebuilt
// here): the app calls a subset of the barcode scanner's calls on it, so it takes them from
// IScannerManager; Stub.asInterface finds an implementation only in this process. On this host no
// such service is registered, so the app's null checks apply.
package com.supoin.scanner.honeywell;

import android.os.Binder;
import android.os.IBinder;

import com.android.scanner.impl.IScannerManager;

public interface ISimHwScanManager extends IScannerManager {

    abstract class Stub extends Binder implements ISimHwScanManager {

        private static final String DESCRIPTOR = "com.supoin.scanner.honeywell.ISimHwScanManager";

        public static ISimHwScanManager asInterface(IBinder binder) {
            return binder == null ? null : (ISimHwScanManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
