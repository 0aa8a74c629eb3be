// Stand-in for the handheld's Honeywell scanner binder interface (a device service, not rebuilt here):
// the calls the app makes, and Stub.asInterface, which finds an implementation only in this
// process. On this host no such service is registered, so the app's null checks apply.
package com.supoin.scanner.honeywell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISimHwScanManager extends IInterface {

    void setStatusBarExpansion(boolean enabled) throws RemoteException;
    void setOutPutMode(int way) throws RemoteException;
    void setEndCharMode(int tail) throws RemoteException;
    void setPrefix(String prefix) throws RemoteException;
    void setPostfix(String suffix) throws RemoteException;
    void turnOnorOffSound(boolean on) throws RemoteException;
    void turnOnorOffVibration(boolean on) throws RemoteException;
    void turnOnorOffFilterSpace(boolean on) throws RemoteException;
    void setEnableScankey(boolean on) throws RemoteException;
    boolean beginScanAndDeocde() throws RemoteException;
    boolean stopScanAndDecode() throws RemoteException;
    boolean setCodeType(String codeType, int enable) throws RemoteException;
    boolean setCodeTypeByCodeNumb(int codeType, int enable) throws RemoteException;
    int getCodeTypeEnable(String codeType) throws RemoteException;
    int getCodeTypeEnableByCodeNumb(int index) throws RemoteException;
    boolean SetActive(boolean enabled) throws RemoteException;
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
    boolean setSaveDecodeImage(boolean enable) throws RemoteException;
    boolean isSaveDecodeImage() throws RemoteException;
    int isenableAllCodeTypes() throws RemoteException;
    int isenableAll1DCodeTypes() throws RemoteException;
    int isenableAll2DCodeTypes() throws RemoteException;
    boolean setAimerIllumination(int index) throws RemoteException;
    int getAimerIllumination() throws RemoteException;
    boolean setTransmitCode(int index) throws RemoteException;
    int getTransmitCode() throws RemoteException;
    String getRenctDecodeType() throws RemoteException;
    boolean setDecodeTimeOut(int index) throws RemoteException;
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
    boolean setPicklistMode(int mode) throws RemoteException;
    int getPicklistMode() throws RemoteException;
    boolean setScanMode(int mode) throws RemoteException;
    boolean setSoftContinuesoftbetweenTime(int scansoftbetweenTime) throws RemoteException;
    int getScanMode() throws RemoteException;
    int getSoftContinuesoftbetweenTime() throws RemoteException;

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
