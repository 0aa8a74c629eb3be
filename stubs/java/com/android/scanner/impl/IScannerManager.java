// Stand-in for the handheld's barcode scanner binder interface (a device service, not rebuilt here):
// the calls the app makes, and Stub.asInterface, which finds an implementation only in this
// process. On this host no such service is registered, so the app's null checks apply.
package com.android.scanner.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IScannerManager extends IInterface {

    void setStatusBarExpansion(boolean enable) throws RemoteException;
    void setOutPutMode(int mode) throws RemoteException;
    void setEndCharMode(int mode) throws RemoteException;
    void setPrefix(String str) throws RemoteException;
    void setPostfix(String str) throws RemoteException;
    void turnOnorOffSound(boolean enable) throws RemoteException;
    void turnOnorOffVibration(boolean enable) throws RemoteException;
    void turnOnorOffFilterSpace(boolean enable) throws RemoteException;
    void setEnableScankey(boolean enable) throws RemoteException;
    boolean beginScanAndDeocde() throws RemoteException;
    boolean stopScanAndDecode() throws RemoteException;
    boolean setCodeType(String codeType, int val) throws RemoteException;
    boolean setCodeTypeByCodeNumb(int codeType, int val) throws RemoteException;
    int getCodeTypeEnable(String codeType) throws RemoteException;
    int getCodeTypeEnableByCodeNumb(int codeNumb) throws RemoteException;
    boolean SetActive(boolean isActive) throws RemoteException;
    boolean GetActive() throws RemoteException;
    int getOutPutMode() throws RemoteException;
    int getEndCharMode() throws RemoteException;
    String getPrefix() throws RemoteException;
    String getPostfix() throws RemoteException;
    boolean isSoundOn() throws RemoteException;
    boolean isVibrationOn() throws RemoteException;
    boolean isFilterSpaceOn() throws RemoteException;
    boolean isEnableScankey() throws RemoteException;
    boolean resetInitScan() throws RemoteException;
    boolean setSaveDecodeImage(boolean isSave) throws RemoteException;
    boolean isSaveDecodeImage() throws RemoteException;
    int isenableAllCodeTypes() throws RemoteException;
    int isenableAll1DCodeTypes() throws RemoteException;
    int isenableAll2DCodeTypes() throws RemoteException;
    boolean setAimerIllumination(int value) throws RemoteException;
    int getAimerIllumination() throws RemoteException;
    boolean setTransmitCode(int code) throws RemoteException;
    int getTransmitCode() throws RemoteException;
    String getRenctDecodeType() throws RemoteException;
    boolean setDecodeTimeOut(int timeout) throws RemoteException;
    int getDecodeTimeOut() throws RemoteException;
    List<String> getSupportCodeTypes() throws RemoteException;
    List<String> getEnableCodeTypes() throws RemoteException;
    boolean enableAllCodeTypes() throws RemoteException;
    boolean disableAllCodeTypes() throws RemoteException;
    boolean enableAll1DCodeTypes() throws RemoteException;
    boolean disableAll1DCodeTypes() throws RemoteException;
    boolean enableAll2DCodeTypes() throws RemoteException;
    boolean disableAll2DCodeTypes() throws RemoteException;
    boolean setRedundancyLevel(int level) throws RemoteException;
    int getRedundancyLevel() throws RemoteException;
    int getUPCAModel() throws RemoteException;
    boolean setUPCAModel(int value) throws RemoteException;
    boolean setPicklistMode(int mode) throws RemoteException;
    int getPicklistMode() throws RemoteException;
    boolean setScanMode(int mode) throws RemoteException;
    boolean setSoftContinuesoftbetweenTime(int time) throws RemoteException;
    int getScanMode() throws RemoteException;
    int getSoftContinuesoftbetweenTime() throws RemoteException;
    int getLightIntensity() throws RemoteException;
    boolean setLightIntensity(int LightIntensity) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one never calls attachInterface and has no onTransact.
     * So queryLocalInterface on it returns null, and it serves no calls that arrive over the
     * binder.
     */
    abstract class Stub extends Binder implements IScannerManager {

        private static final String DESCRIPTOR = "com.android.scanner.impl.IScannerManager";

        public static IScannerManager asInterface(IBinder binder) {
            // A generated asInterface wraps a binder with no local interface in a proxy. Here that
            // case gives null, and a local interface of another type would fail the cast.
            return binder == null ? null : (IScannerManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
