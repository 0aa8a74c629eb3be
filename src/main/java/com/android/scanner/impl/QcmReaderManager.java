/*
 * Forwards barcode-scanner settings and scan control from the app process to a system binder
 * service registered as "barcodescanner". The constructor looks that service up through
 * ServiceManager and wraps it with IScannerManager.Stub.asInterface. The proxy is kept in the
 * static mService, so every instance shares it. Nearly every override follows one template: check
 * mService for null, call the remote method of the same name, and catch any Exception. On failure
 * it logs and returns a fallback: false for booleans, -1 for ints, null for strings and lists.
 * Callers get the shared object from getInstance, and Release drops both statics so that the next
 * getInstance looks the service up again.
 */
package com.android.scanner.impl;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Apart from TAG, instances hold no state of their own; all service access goes through the static
 * mService, so every object of this class sees the same binder proxy at any moment.
 */
public class QcmReaderManager extends ReaderManager {
    /**
     * Instance field, not static, so each object carries its own copy; it only labels log lines
     * and plays no part in control flow.
     */
    private final String TAG = "QcmReaderManager";

    /**
     * Shared by all instances and read without locking by every forwarding method. Null means the
     * lookup failed or Release ran, and each method then logs and returns its fallback instead of
     * calling out.
     */
    private static IScannerManager mService;
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object published by another thread.
     */
    private static volatile QcmReaderManager instance = null;

    /**
     * The binder lookup happens during construction. Because the constructor is public and
     * mService is static, building any new instance replaces the proxy that existing instances
     * use, and replaces it with null when the lookup fails.
     */
    public QcmReaderManager() {
        IBinder b = ServiceManager.getService("barcodescanner");
        // ServiceManager.getService returns null when nothing is registered under the name, and
        // the else branch covers that case.
        if (b != null) {
            // asInterface turns the raw binder into the typed proxy; every later forwarding method
            // calls through this reference.
            mService = IScannerManager.Stub.asInterface(b);
            Log.e(TAG, "new ReaderManager mService is get =" + mService);
        } else {
            Log.e(TAG, "getService barcodescanner is error");
            // Setting null explicitly also discards any proxy stored by an earlier instance, so a
            // failed lookup disables all instances, not only the one being built.
            mService = null;
        }
    }

    /**
     * Double-checked locking. The outer check skips the class lock once an instance exists, and
     * the inner check stops two racing threads from both constructing. Example: threads A and B
     * both see null at the outer check; A enters the lock and builds, then B enters, finds
     * instance set at the inner check and returns A's object.
     */
    public static QcmReaderManager getInstance() {
        if (instance == null) {
            synchronized (QcmReaderManager.class) {
                if (instance == null) {
                    instance = new QcmReaderManager();
                }
            }
        }

        return instance;
    }

    /**
     * Clears both statics without taking the class lock. Callers still holding the old object keep
     * it, but with mService null every forwarded call only logs and returns its fallback. The next
     * getInstance builds a new object whose constructor stores a proxy again, and old references
     * then work again too.
     */
    @Override
    public void Release() {
        mService = null;
        instance = null;
        Log.e(TAG, "Release mService is set null");
    }

    /**
     * Void setters such as this one give the caller no sign of failure. A null service and a
     * thrown remote exception are both only logged, so the caller cannot tell success from a
     * skipped call.
     */
    @Override
    public void setStatusBarExpansion(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            // Catching Exception rather than a narrower type means any failure of the remote call,
            // checked or unchecked, is logged and swallowed here instead of reaching the caller.
            try {
                mService.setStatusBarExpansion(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setStatusBarExpansion");
                ex.printStackTrace();
            }
        }
    }

    /**
     * The mode is passed through unchanged with no range check on this side; the value can be read
     * back with getOutPutMode.
     */
    @Override
    public void setOutPutMode(int mode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setOutPutMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setOutPutMode");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same forwarding pattern; the stored value can be read back with getEndCharMode, which
     * returns -1 when the service is unreachable.
     */
    @Override
    public void setEndCharMode(int mode) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setEndCharMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEndCharMode");
                ex.printStackTrace();
            }
        }
    }

    /**
     * The string is passed as given, null included; how the service treats null or empty input is
     * decided on the service side.
     */
    @Override
    public void setPrefix(String str) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setPrefix(str);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPrefix");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of setPrefix for the trailing text; it is read back with getPostfix, which
     * returns null on failure.
     */
    @Override
    public void setPostfix(String str) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setPostfix(str);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPostfix");
                ex.printStackTrace();
            }
        }
    }

    /**
     * The state can be read back with isSoundOn. That method returns false both when sound is off
     * and when the service cannot be reached.
     */
    @Override
    public void turnOnorOffSound(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffSound(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffSound");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Paired with isVibrationOn, which has the same false-on-failure fallback.
     */
    @Override
    public void turnOnorOffVibration(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffVibration(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffVibration");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Paired with isFilterSpaceOn; a failed call here leaves the previous remote setting in place
     * as far as this class can tell.
     */
    @Override
    public void turnOnorOffFilterSpace(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.turnOnorOffFilterSpace(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.turnOnorOffFilterSpace");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Paired with isEnableScankey; failure is only logged.
     */
    @Override
    public void setEnableScankey(boolean enable) {
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mService.setEnableScankey(enable);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setEnableScankey");
                ex.printStackTrace();
            }
        }
    }

    /**
     * False is returned in three cases: the service refused, the service is null, or the call
     * threw. A false result therefore does not prove the service was ever reached.
     */
    @Override
    public boolean beginScanAndDeocde() {
        // Preset to false so that the null-service and exception paths return it unchanged.
        boolean beginDecode = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                beginDecode = mService.beginScanAndDeocde();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.beginScanAndDeocde");
                ex.printStackTrace();
            }
        }

        return beginDecode;
    }

    /**
     * Same three-way meaning of false as beginScanAndDeocde; a caller that needs to know whether
     * scanning really stopped cannot rely on false alone.
     */
    @Override
    public boolean stopScanAndDecode() {
        boolean stoped = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                stoped = mService.stopScanAndDecode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.stopScanAndDecode");
                ex.printStackTrace();
            }
        }

        return stoped;
    }

    /**
     * Selects the symbology by its name string, while setCodeTypeByCodeNumb selects it by a
     * number. Both return false on failure, with no local check of the name or number.
     */
    @Override
    public boolean setCodeType(String codeType, int val) {
        boolean enable = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                enable = mService.setCodeType(codeType, val);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeType");
                ex.printStackTrace();
            }
        }

        return enable;
    }

    /**
     * Numeric counterpart of setCodeType with identical fallback handling.
     */
    @Override
    public boolean setCodeTypeByCodeNumb(int codeType, int val) {
        boolean enable = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                enable = mService.setCodeTypeByCodeNumb(codeType, val);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setCodeTypeByCodeNumb");
                ex.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * Returns -1 when the service is null or the call throws. A caller cannot tell that apart from
     * a -1 returned by the service itself.
     */
    @Override
    public int getCodeTypeEnable(String codeType) {
        int enable = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                enable = mService.getCodeTypeEnable(codeType);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnable");
                ex.printStackTrace();
            }
        }

        return enable;
    }

    /**
     * Numeric counterpart of getCodeTypeEnable, with the same -1 fallback.
     */
    @Override
    public int getCodeTypeEnableByCodeNumb(int codeNumb) {
        int enable = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                enable = mService.getCodeTypeEnableByCodeNumb(codeNumb);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getCodeTypeEnableByCodeNumb");
                ex.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * The returned flag comes from the service; false covers refusal, a null service and a thrown
     * exception alike.
     */
    @Override
    public boolean SetActive(boolean isActive) {
        boolean active = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                active = mService.SetActive(isActive);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.SetActive");
                ex.printStackTrace();
            }
        }
        return active;
    }

    /**
     * False when the service is unreachable. A caller cannot separate "inactive" from "unknown"
     * through this method.
     */
    @Override
    public boolean GetActive() {
        boolean active = false;

        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                active = mService.GetActive();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.GetActive");
                ex.printStackTrace();
            }
        }
        return active;
    }

    /**
     * The -1 fallback marks a failed or skipped call; the service's own values are passed through
     * untouched.
     */
    @Override
    public int getOutPutMode() {
        int mode = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mode = mService.getOutPutMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getOutPutMode");
                ex.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * Same -1 fallback as getOutPutMode.
     */
    @Override
    public int getEndCharMode() {
        int mode = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mode = mService.getEndCharMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEndCharMode");
                ex.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * Returns null when the call fails or is skipped. Callers that concatenate or compare the
     * result need to handle null.
     */
    @Override
    public String getPrefix() {
        String str = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                str = mService.getPrefix();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPrefix");
                ex.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Null on failure, as with getPrefix.
     */
    @Override
    public String getPostfix() {
        String str = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                str = mService.getPostfix();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPostfix");
                ex.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Boolean getters like this one fall back to false, so a false result does not confirm the
     * setting is off.
     */
    @Override
    public boolean isSoundOn() {
        boolean on = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                on = mService.isSoundOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSoundOn");
                ex.printStackTrace();
            }
        }
        return on;
    }

    /**
     * False on failure; see turnOnorOffVibration for the setter.
     */
    @Override
    public boolean isVibrationOn() {
        boolean on = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                on = mService.isVibrationOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isVibrationOn");
                ex.printStackTrace();
            }
        }
        return on;
    }

    /**
     * False on failure; see turnOnorOffFilterSpace for the setter.
     */
    @Override
    public boolean isFilterSpaceOn() {
        boolean on = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                on = mService.isFilterSpaceOn();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isFilterSpaceOn");
                ex.printStackTrace();
            }
        }
        return on;
    }

    /**
     * False on failure; see setEnableScankey for the setter.
     */
    @Override
    public boolean isEnableScankey() {
        boolean enable = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                enable = mService.isEnableScankey();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isEnableScankey");
                ex.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * Returns whatever the service reports for the reset, or false if the service is missing or
     * the call throws.
     */
    @Override
    public boolean resetInitScan() {
        boolean reset = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                reset = mService.resetInitScan();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.resetCodeType");
                ex.printStackTrace();
            }
        }
        return reset;
    }

    /**
     * The returned flag comes from the service. It can be checked later with isSaveDecodeImage,
     * which also falls back to false.
     */
    @Override
    public boolean setSaveDecodeImage(boolean isSave) {
        boolean save = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                save = mService.setSaveDecodeImage(isSave);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setSaveDecodeImage");
                ex.printStackTrace();
            }
        }
        return save;
    }

    /**
     * False covers both "not saving" and "service unreachable".
     */
    @Override
    public boolean isSaveDecodeImage() {
        boolean isSave = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                isSave = mService.isSaveDecodeImage();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.isSaveDecodeImage");
                ex.printStackTrace();
            }
        }
        return isSave;
    }

    /**
     * These three queries return int with a -1 fallback, unlike the boolean enable and disable
     * methods further down.
     */
    @Override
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
     * Same -1 fallback as isenableAllCodeTypes, for the 1D group.
     */
    @Override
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
     * Same -1 fallback, for the 2D group.
     */
    @Override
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
     * The value is forwarded unchecked; getAimerIllumination reads it back, or returns -1 on
     * failure.
     */
    @Override
    public boolean setAimerIllumination(int value) {
        boolean ret = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                ret = mService.setAimerIllumination(value);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setAimerIllumination");
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * -1 when the service is null or throws.
     */
    @Override
    public int getAimerIllumination() {
        int value = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                value = mService.getAimerIllumination();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getAimerIllumination");
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Forwarded unchecked; read back with getTransmitCode.
     */
    @Override
    public boolean setTransmitCode(int code) {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setTransmitCode(code);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setTransmitCode");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * -1 fallback on a missing service or a failed call.
     */
    @Override
    public int getTransmitCode() {
        int code = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                code = mService.getTransmitCode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getTransmitCode");
                ex.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Null when the service is missing or the call throws, so callers must null-check before using
     * the type string.
     */
    @Override
    public String getRenctDecodeType() {
        String decodetype = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                decodetype = mService.getRenctDecodeType();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRenctDecodeType");
                ex.printStackTrace();
            }
        }
        return decodetype;
    }

    /**
     * The timeout is forwarded as given; its unit and valid range are decided by the service.
     */
    @Override
    public boolean setDecodeTimeOut(int timeout) {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setDecodeTimeOut(timeout);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setDecodeTimeOut");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * -1 fallback, which cannot be told apart from a -1 the service might return.
     */
    @Override
    public int getDecodeTimeOut() {
        int timeout = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                timeout = mService.getDecodeTimeOut();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getDecodeTimeOut");
                ex.printStackTrace();
            }
        }
        return timeout;
    }

    /**
     * Returns null, not an empty list, when the call is skipped or fails.
     */
    @Override
    public ArrayList<String> getSupportCodeTypes() {
        ArrayList<String> arrayList = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                // Unchecked cast. If the returned List is not an ArrayList, the ClassCastException
                // is thrown inside the try, is caught below, and the method returns null.
                arrayList = (ArrayList<String>) mService.getSupportCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getSupportCodeTypes");
                ex.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Same cast and null fallback as getSupportCodeTypes.
     */
    @Override
    public ArrayList<String> getEnableCodeTypes() {
        ArrayList<String> arrayList = null;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                arrayList = (ArrayList<String>) mService.getEnableCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getEnableCodeTypes");
                ex.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Bulk switch over all symbologies; false covers refusal, a null service and exceptions alike.
     */
    @Override
    public boolean enableAllCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.enableAllCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAllCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * Counterpart of enableAllCodeTypes with the same false fallback.
     */
    @Override
    public boolean disableAllCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.disableAllCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAllCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * Works on the 1D group only; isenableAll1DCodeTypes reads the group state back.
     */
    @Override
    public boolean enableAll1DCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.enableAll1DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll1DCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * Counterpart of enableAll1DCodeTypes.
     */
    @Override
    public boolean disableAll1DCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.disableAll1DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll1DCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * Works on the 2D group only; isenableAll2DCodeTypes reads the group state back.
     */
    @Override
    public boolean enableAll2DCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.enableAll2DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.enableAll2DCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * Counterpart of enableAll2DCodeTypes.
     */
    @Override
    public boolean disableAll2DCodeTypes() {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.disableAll2DCodeTypes();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.disableAll2DCodeTypes");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * The level is forwarded unchecked; getRedundancyLevel reads it back.
     */
    @Override
    public boolean setRedundancyLevel(int level) {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setRedundancyLevel(level);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setRedundancyLevel");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * -1 fallback on failure.
     */
    @Override
    public int getRedundancyLevel() {
        int level = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                level = mService.getRedundancyLevel();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getRedundancyLevel");
                ex.printStackTrace();
            }
        }
        return level;
    }

    /**
     * -1 fallback when the service is null or the call throws.
     */
    @Override
    public int getUPCAModel() {
        int value = -1;
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
        } else {
            try {
                value = mService.getUPCAModel();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getUPCAModel");
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The value is forwarded unchecked, and the method returns false on either failure path.
     */
    @Override
    public boolean setUPCAModel(int value) {
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
        } else {
            try {
                set = mService.setUPCAModel(value);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setUPCAModel");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * The mode is forwarded as given; getPicklistMode reads it back, or returns -1.
     */
    @Override
    public  boolean setPicklistMode(int mode){
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setPicklistMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setPicklistMode");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * -1 fallback on a missing service or a failed call.
     */
    @Override
    public  int getPicklistMode(){
        int mode = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mode = mService.getPicklistMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getPicklistMode");
                ex.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * The mode value reported back by getScanMode is what isHandsFreeModel tests: 1 counts as
     * hands-free.
     */
    @Override
    public boolean setScanMode(int mode){
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setScanMode(mode);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setScanMode");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * The public name differs from the remote one: this forwards to
     * setSoftContinuesoftbetweenTime, so renaming either side must keep this mapping. The log text
     * uses the local name.
     */
    @Override
    public boolean setContinueBetweenTime(int time){
        boolean set = false;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                set = mService.setSoftContinuesoftbetweenTime(time);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setContinueBetweenTime");
                ex.printStackTrace();
            }
        }
        return set;
    }

    /**
     * -1 fallback; through isHandsFreeModel, a failure here reads as "not hands-free".
     */
    @Override
    public int getScanMode(){
        int mode = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                mode = mService.getScanMode();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getScanMode");
                ex.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * Reads through getSoftContinuesoftbetweenTime, the remote counterpart of
     * setContinueBetweenTime; -1 on failure.
     */
    @Override
    public int getContinueBetweenTime(){
        int time = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                time = mService.getSoftContinuesoftbetweenTime();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getContinueBetweenTime");
                ex.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Makes the remote call twice, once for the log line and once for the returned value. An
     * exception from either call lands in the catch and leaves -1.
     */
    @Override
    public int getLightIntensity(){
        int time = -1;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
        } else {
            try {
                Log.e(TAG, "mService.getLightIntensity:" + mService.getLightIntensity());
                time = mService.getLightIntensity();
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.getLightIntensity");
                ex.printStackTrace();
            }
        }
        return time;
    }

    /**
     * The only method here that starts its result at true. Both failure paths set it back to false
     * explicitly, so callers still get false on a null service or an exception.
     */
    @Override
    public boolean setLightIntensity(int LightIntensity){
        boolean result = true;
        if (mService == null) {
            Log.e(TAG, "IScannerManagerService mService is null");
            result = false;
        } else {
            try {
                result = mService.setLightIntensity(LightIntensity);
                // Logged under a different tag from TAG, so this line does not appear when logs
                // are filtered by this class's tag.
                Log.e("scannerActivity", "result:" + result);
            } catch (Exception ex) {
                Log.e(TAG, "failed to remote call IScannerManagerService.setLightIntensity");
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }
    /**
     * Derived locally, not from a remote call of its own. It is true only when getScanMode returns
     * 1. Example: with mService null, getScanMode returns -1 and this returns false; if the
     * service reports 1, this returns true.
     */
    @Override
    public boolean isHandsFreeModel() {
        return getScanMode() == 1;
    }
}
