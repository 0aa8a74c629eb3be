/*
 * Forwards scanner settings and actions to a system service reached over Binder, and turns service
 * absence or call failures into log lines plus default results. The constructor looks the service
 * up by name and stores the typed proxy in a static field that every instance shares. getInstance
 * lazily creates one shared object with double-checked locking. Each forwarding method checks that
 * stored proxy before calling, so a failed lookup, or one cleared by Release, yields false, -1,
 * null or a silent no-op instead of an exception.
 */
package com.android.scanner.impl;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.supoin.scanner.honeywell.ISimHwScanManager;

import java.util.ArrayList;

/**
 * Instances keep no scanner state of their own beyond the log tag; all remote access goes through
 * the static proxy, so objects created in different ways still talk to the same service reference.
 */
public class QcmN6603ReaderManager extends ReaderManager {
    private final String TAG = QcmN6603ReaderManager.class.getSimpleName();
    /**
     * Declared volatile so the unlocked first check in getInstance cannot see a reference to an
     * object whose constructor has not finished on another thread.
     */
    private volatile static QcmN6603ReaderManager instance;

    /**
     * Static, so it is shared by all instances and overwritten whenever any constructor runs. A
     * null value is the single "not connected" state that the forwarding methods test before each
     * remote call.
     */
    private static ISimHwScanManager mService;

    /**
     * Looks the service up once through ServiceManager and wraps the binder with Stub.asInterface.
     * That call returns the local implementation when the service runs in the same process and a
     * Binder proxy otherwise. The constructor is public, so calling it directly also replaces the
     * shared proxy.
     */
    public QcmN6603ReaderManager() {
        IBinder b = ServiceManager.getService("honeywell_scanner_service");
        // getService returns null when nothing is registered under that name. There is no retry
        // here, so a service that starts later is only picked up by constructing again, for
        // example Release followed by getInstance.
        if (b != null) {
            mService = ISimHwScanManager.Stub.asInterface(b);
            Log.e(TAG, "new ReaderManager mService is get =" + mService);
        } else {
            Log.e(TAG, "getService honeywell_scanner_service is error");
            // Because the field is static, the failed lookup has to clear it explicitly. Otherwise
            // a proxy left by an earlier instance would keep receiving calls.
            mService = null;
        }
    }

    /**
     * The outer check keeps the usual path lock-free. The inner check, under the class lock, stops
     * two threads that both saw null from each building an object and repeating the service
     * lookup.
     */
    public static QcmN6603ReaderManager getInstance() {
        if (instance == null) {
            synchronized (QcmN6603ReaderManager.class) {
                if (instance == null) {
                    instance = new QcmN6603ReaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing mService makes every forwarding call on objects already handed out return its
     * default. Clearing instance makes the next getInstance call build a fresh object, which
     * performs a new lookup.
     */
    public void Release() {
        mService = null;
        instance = null;
        Log.e(TAG, "Release mService is set null");
    }

    /**
     * Void-setter pattern, repeated by the other void methods below. A null proxy is logged and
     * the call is skipped. Any exception from the remote call, such as the RemoteException that
     * AIDL methods throw when the service process has died, is logged with its stack trace and
     * swallowed. The caller gets no sign that the setting was not applied.
     */
    public void setStatusBarExpansion(boolean enabled) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setStatusBarExpansion(enabled);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setStatusBarExpansion");
            ex.printStackTrace();
        }
    }

    /**
     * way is passed through unchanged; its meaning and valid range are decided by the service.
     * getOutPutMode is the matching read and returns -1 when the call could not be made.
     */
    public void setOutPutMode(int way) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setOutPutMode(way);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setOutPutMode");
            ex.printStackTrace();
        }
    }

    /**
     * tail is forwarded as-is. Read it back with getEndCharMode, which also uses -1 for a failed
     * call.
     */
    public void setEndCharMode(int tail) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setEndCharMode(tail);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setEndCharMode");
            ex.printStackTrace();
        }
    }

    /**
     * The string reaches the service without local checks, so whatever the service does with null
     * or empty text applies. getPrefix is the matching read and returns null when the call fails.
     */
    public void setPrefix(String prefix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setPrefix(prefix);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setPrefix");
            ex.printStackTrace();
        }
    }

    /**
     * The parameter is named suffix but goes to the remote setPostfix; getPostfix is the
     * read-back, with null on failure.
     */
    public void setPostfix(String suffix) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setPostfix(suffix);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setPostfix");
            ex.printStackTrace();
        }
    }

    /**
     * Pairs with isSoundOn. That getter returns false on failure, so reading back false does not
     * by itself show that sound is off.
     */
    public void turnOnorOffSound(boolean on) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.turnOnorOffSound(on);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffSound");
            ex.printStackTrace();
        }
    }

    /**
     * Pairs with isVibrationOn, which has the same false-on-failure ambiguity.
     */
    public void turnOnorOffVibration(boolean on) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.turnOnorOffVibration(on);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffVibration");
            ex.printStackTrace();
        }
    }

    /**
     * Pairs with isFilterSpaceOn; the state is held by the service, not by this object.
     */
    public void turnOnorOffFilterSpace(boolean on) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.turnOnorOffFilterSpace(on);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffFilterSpace");
            ex.printStackTrace();
        }
    }

    /**
     * Pairs with isEnableScankey; nothing is cached locally, so every read is another remote call.
     */
    public void setEnableScankey(boolean on) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            return;
        }
        try {
            mService.setEnableScankey(on);
        } catch (Exception ex) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setEnableScankey");
            ex.printStackTrace();
        }
    }

    /**
     * Result-returning pattern used from here on. ret starts at a default (false for booleans, -1
     * for ints, null for objects) and is replaced only when the remote call returns normally. A
     * missing service and a thrown exception therefore produce the same value. Here, false cannot
     * be told apart from the service declining to start.
     */
    public boolean beginScanAndDeocde() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.beginScanAndDeocde();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.beginScanAndDeocde");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Counterpart of beginScanAndDeocde. A false result can also mean the service was absent, so
     * it does not show whether a scan had been running.
     */
    public boolean stopScanAndDecode() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.stopScanAndDecode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.stopScanAndDecode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Identifies the symbology by its string name, with enable as an int flag understood by the
     * service. codeType is not checked here against getSupportCodeTypes, so an unknown name is
     * only reported through the service's return value.
     */
    public boolean setCodeType(String codeType, int enable) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setCodeType(codeType, enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Numeric-key form of setCodeType. This class holds no mapping between the numeric and string
     * forms; both are forwarded untouched.
     */
    public boolean setCodeTypeByCodeNumb(int codeType, int enable) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setCodeTypeByCodeNumb(codeType, enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeTypeByCodeNumb");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the service's int state for the named type, or -1 on failure. A -1 sent back by the
     * service would look exactly like a failed call.
     */
    public int getCodeTypeEnable(String codeType) {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getCodeTypeEnable(codeType);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnable");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Numeric-key counterpart of getCodeTypeEnable, with the same -1 default.
     */
    public int getCodeTypeEnableByCodeNumb(int index) {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getCodeTypeEnableByCodeNumb(index);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnableByCodeNumb");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Forwards to the remote method of the same name. The result is false when the service is
     * absent or the call throws, and otherwise is the service's reply.
     */
    public boolean SetActive(boolean enabled) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.SetActive(enabled);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.SetActive");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * false here can mean inactive or unreachable. The proxy is not exposed, so callers cannot
     * separate the two from this result alone.
     */
    public boolean GetActive() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.GetActive();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.GetActive");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setOutPutMode; -1 marks a failed call.
     */
    public int getOutPutMode() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getOutPutMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getOutPutMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setEndCharMode; -1 marks a failed call.
     */
    public int getEndCharMode() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getEndCharMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEndCharMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setPrefix; null marks a failed call.
     */
    public String getPrefix() {
        String ret = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getPrefix();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPrefix");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setPostfix; null marks a failed call.
     */
    public String getPostfix() {
        String ret = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getPostfix();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPostfix");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * false results both from sound being off and from an unreachable service.
     */
    public boolean isSoundOn() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isSoundOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSoundOn");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same false-on-failure rule as isSoundOn.
     */
    public boolean isVibrationOn() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isVibrationOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isVibrationOn");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same false-on-failure rule; the flag lives in the service.
     */
    public boolean isFilterSpaceOn() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isFilterSpaceOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isFilterSpaceOn");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same false-on-failure rule as the other boolean getters.
     */
    public boolean isEnableScankey() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isEnableScankey();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isEnableScankey");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Forwards the service's reset and returns its boolean unchanged. The failure log line names
     * resetCodeType, so search for that text when tracing this call in logs.
     */
    public boolean resetInitScan() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.resetInitScan();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.resetCodeType");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Pairs with isSaveDecodeImage. Unlike the void setters, it reports the service's reply, false
     * on failure.
     */
    public boolean setSaveDecodeImage(boolean enable) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setSaveDecodeImage(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setSaveDecodeImage");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * false covers both "disabled" and "call failed".
     */
    public boolean isSaveDecodeImage() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isSaveDecodeImage();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSaveDecodeImage");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Returns an int rather than a boolean, unlike enableAllCodeTypes. Its values are defined by
     * the service, and this wrapper returns -1 on failure.
     */
    public int isenableAllCodeTypes() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isenableAllCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAllCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same int convention as isenableAllCodeTypes, restricted by the service to its 1D group.
     */
    public int isenableAll1DCodeTypes() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isenableAll1DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll1DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same int convention, for the 2D group.
     */
    public int isenableAll2DCodeTypes() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.isenableAll2DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isenableAll2DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * index is an option number forwarded unchanged; getAimerIllumination returns the current one,
     * or -1 on failure.
     */
    public boolean setAimerIllumination(int index) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setAimerIllumination(index);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setAimerIllumination");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public int getAimerIllumination() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getAimerIllumination();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getAimerIllumination");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * index is forwarded unchanged; getTransmitCode is the matching read.
     */
    public boolean setTransmitCode(int index) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setTransmitCode(index);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setTransmitCode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setTransmitCode; -1 marks a failed call.
     */
    public int getTransmitCode() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getTransmitCode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getTransmitCode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns whatever string the service reports, or null if the service is absent or the call
     * throws.
     */
    public String getRenctDecodeType() {
        String ret = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getRenctDecodeType();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRenctDecodeType");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The value is passed unscaled, so its units are whatever the service applies.
     * getDecodeTimeOut reads it back.
     */
    public boolean setDecodeTimeOut(int index) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setDecodeTimeOut(index);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setDecodeTimeOut");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read-back for setDecodeTimeOut; -1 marks a failed call.
     */
    public int getDecodeTimeOut() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getDecodeTimeOut();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getDecodeTimeOut");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The remote result is cast to ArrayList<String>; the element type is unchecked at run time.
     * If the returned object is not an ArrayList, the ClassCastException is caught like a remote
     * failure and null is returned.
     */
    public ArrayList<String> getSupportCodeTypes() {
        ArrayList<String> ret = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = (ArrayList<String>) mService.getSupportCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getSupportCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same cast and catch as getSupportCodeTypes. A non-null list, even an empty one, means the
     * call went through, while null also comes back on failure.
     */
    public ArrayList<String> getEnableCodeTypes() {
        ArrayList<String> ret = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = (ArrayList<String>) mService.getEnableCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEnableCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Bulk switch over all types. isenableAllCodeTypes reads the resulting state as an int.
     */
    public boolean enableAllCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.enableAllCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAllCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Bulk opposite of enableAllCodeTypes; false on failure.
     */
    public boolean disableAllCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.disableAllCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAllCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 1D-group bulk enable; isenableAll1DCodeTypes is the matching query.
     */
    public boolean enableAll1DCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.enableAll1DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll1DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 1D-group bulk disable; false on failure.
     */
    public boolean disableAll1DCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.disableAll1DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll1DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 2D-group bulk enable; isenableAll2DCodeTypes is the matching query.
     */
    public boolean enableAll2DCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.enableAll2DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll2DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 2D-group bulk disable; false on failure.
     */
    public boolean disableAll2DCodeTypes() {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.disableAll2DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll2DCodeTypes");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * level is forwarded unchanged; getRedundancyLevel returns it, or -1 on failure.
     */
    public boolean setRedundancyLevel(int level) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setRedundancyLevel(level);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setRedundancyLevel");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public int getRedundancyLevel() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getRedundancyLevel();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRedundancyLevel");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * mode is forwarded unchanged; getPicklistMode is the matching read.
     */
    public boolean setPicklistMode(int mode) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setPicklistMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPicklistMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public int getPicklistMode() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getPicklistMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPicklistMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * A mode of 1 is what isHandsFreeModel treats as hands-free. Other values pass through with
     * meanings set by the service.
     */
    public boolean setScanMode(int mode) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setScanMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setScanMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Public name differs from the remote call, which is setSoftContinuesoftbetweenTime. The
     * failure log uses the public name, and getContinueBetweenTime is the matching read.
     */
    public boolean setContinueBetweenTime(int scansoftbetweenTime) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setSoftContinuesoftbetweenTime(scansoftbetweenTime);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setContinueBetweenTime");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * isHandsFreeModel is built on this getter, so the -1 failure default feeds into that check.
     */
    public int getScanMode() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getScanMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getScanMode");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads back through getSoftContinuesoftbetweenTime; -1 marks a failed call.
     */
    public int getContinueBetweenTime() {
        int ret = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.getSoftContinuesoftbetweenTime();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getContinueBetweenTime");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Derived locally rather than by a remote query: it compares getScanMode with 1. If the
     * service reports 1 the result is true, and 0 gives false. With no service, getScanMode
     * returns -1, so an unreachable scanner also reads as not hands-free.
     */
    public boolean isHandsFreeModel() {
        int mode = getScanMode();
        return mode == 1 ? true : false;
    }
}
