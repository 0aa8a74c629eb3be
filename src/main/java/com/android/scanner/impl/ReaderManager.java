/*
 * Selects a scanner manager for the running board and defines the constants callers pass to it.
 * getInstance asks isQcmPlatform about the ro.board.platform system property and returns whatever
 * QcmReaderManager.getInstance or MtkReaderManager.getInstance returns, so any reuse of one
 * instance is up to those two. The instance methods here are defaults: setters do nothing, and
 * queries report failure with false, -1 or null, so a plain ReaderManager behaves as a scanner
 * with no capabilities. The nested static classes are constant tables, one per scanner module, and
 * their numeric codes differ from module to module.
 */
package com.android.scanner.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReaderManager {

    /**
     * Instance field rather than static, so only the instance methods Release and isServiceRunning
     * log with it; the static selectors here log nothing.
     */
    private final String TAG = "ReaderManager";

    /**
     * Re-reads the board property on every call, so the choice follows the current property value.
     * Any board that isQcmPlatform rejects, including one whose property is unset and reads as
     * "unknown", falls through to MtkReaderManager.
     */
    public static ReaderManager getInstance() {
        if (isQcmPlatform()) {
            return QcmReaderManager.getInstance();
        } else {
            return MtkReaderManager.getInstance();
        }
    }

    /**
     * Public and empty, so a direct new ReaderManager() yields an instance that has only the
     * default behaviour below, with no platform selection.
     */
    public ReaderManager() {
    }

    /**
     * Takes the first three characters of the board property and tests them against the prefix
     * list. Example: "msmboard" gives "msm" and true; the default "unknown" gives "unk" and false.
     * The property value must be at least three characters long, otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean isQcmPlatform() {
        String board = SystemProperties.get("ro.board.platform", "unknown");
        // The single entry "msm" is the prefix that selects QcmReaderManager.
        String [] qcmPlatforms = { "msm" };
        // List.contains compares with equals, so the match is exact and case sensitive: a value
        // starting "MSM" gives "MSM" and false.
        return Arrays.asList(qcmPlatforms).contains(board.substring(0,3));
    }

    /**
     * Returns the raw boot property, or "unknown" when it is not set; nothing checks that it names
     * a module defined below.
     */
    public  static String getScannertype() {
        return SystemProperties.get("ro.boot.scannertype", "unknown");
    }

    /**
     * Same pattern as getScannertype with a different boot property; a caller cannot tell an unset
     * property from one whose value really is "unknown".
     */
    public static String getScannerModel() {
        return SystemProperties.get("ro.boot.scannermodel", "unknown");
    }

    /**
     * Writes one error-level log line and changes no state in this class.
     */
    public void Release() {
        Log.e(TAG, "Release mService is set null");
    }

    /**
     * Asks ActivityManager for its running-service list, with Integer.MAX_VALUE as the limit so
     * the list is not cut short. Returns true at the first entry whose component class name is
     * exactly com.android.scanner.impl.ScannerManager; an empty list, or one with no such entry,
     * gives false.
     */
    public boolean isServiceRunning(Context nContext) {

        ActivityManager am = (ActivityManager) nContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(
                Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            // Logs each service inspected, at error level, before the comparison, so a long list
            // writes one log line per service until a match ends the loop.
            Log.e(TAG, "service.service.getClassName() =" + service.service.getClassName());

            // With the constant on the left of equals, a null class name compares false instead of
            // throwing; the name is matched in full, package included.
            if ("com.android.scanner.impl.ScannerManager".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //
    // Output Mode
    //
    public static class OutputMode {

        /**
         * Codes for setOutPutMode and getOutPutMode; the shorts widen to the int parameter without
         * a cast. The base getOutPutMode returns -1, which is none of these.
         */
        public final static short DIRECT_INDICATION = 0;
        public final static short VITUAL_KEY = 1;
        public final static short API = 2;

    }

    public static class TerminalChar {

        /**
         * Consecutive codes 0 to 4 for setEndCharMode; the base getEndCharMode returns -1, outside
         * this range.
         */
        public final static short CHAR_ENTER = 0x00;
        public final static short CHAR_SPACE = 0x01;
        public final static short CHAR_TAB = 0x02;
        public final static short CHAR_NULL = 0x03;
        public final static short CHAR_OK = 0x04;

    }

    //
    // Settings; the platform specific managers override these
    //
    public void setStatusBarExpansion(boolean flag) {
    }

    /**
     * Each setter in this block has an empty body here, so on a plain ReaderManager it silently
     * does nothing and the queries below keep returning their defaults.
     */
    public void setOutPutMode(int outPutModel) {
    }

    public void setEndCharMode(int mode) {
    }

    public void setPrefix(String prefix) {
    }

    public void setPostfix(String postfix) {
    }

    public void turnOnorOffSound(boolean enableSound) {
    }

    public void turnOnorOffVibration(boolean enable) {
    }

    public void turnOnorOffFilterSpace(boolean enable) {
    }

    public void setEnableScankey(boolean enable) {
    }

    /**
     * From here on each operation reports failure: boolean methods return false, int queries
     * return -1 and object queries return null. A caller getting these from a plain instance
     * should read them as not supported, not as a real setting.
     */
    public boolean beginScanAndDeocde() {
        return false;
    }

    public boolean stopScanAndDecode() {
        return false;
    }

    /**
     * The code type is a string here and a number in setCodeTypeByCodeNumb; the numeric form
     * accepts the shorts from the BarCodeType tables below, which differ by module.
     */
    public boolean setCodeType(String codeType, int val) {
        return false;
    }

    public boolean setCodeTypeByCodeNumb(int codeType, int val) {
        return false;
    }

    public int getCodeTypeEnable(String codeType) {
        return -1;
    }

    public int getCodeTypeEnableByCodeNumb(int codeType) {
        return -1;
    }

    /**
     * Both report false by default, so on a plain instance GetActive still reads false after
     * SetActive(true).
     */
    public boolean SetActive(boolean isOn) {
        return false;
    }

    public boolean GetActive() {
        return false;
    }

    public int getOutPutMode() {
        return -1;
    }

    public int getEndCharMode() {
        return -1;
    }

    /**
     * Null, not an empty string: concatenating the result straight into a decoded value would
     * insert the text "null".
     */
    public String getPrefix() {
        return null;
    }

    public String getPostfix() {
        return null;
    }

    public boolean isSoundOn() {
        return false;
    }

    public boolean isVibrationOn() {
        return false;
    }

    public boolean isFilterSpaceOn() {
        return false;
    }

    public boolean isEnableScankey() {
        return false;
    }

    public boolean resetInitScan() {
        return false;
    }

    public boolean setSaveDecodeImage(boolean enable) {
        return false;
    }

    public boolean isSaveDecodeImage() {
        return false;
    }

    /**
     * These three are int queries with a -1 default, unlike enableAllCodeTypes and its relatives,
     * which are boolean and change state.
     */
    public int isenableAllCodeTypes() {
        return -1;
    }

    public int isenableAll1DCodeTypes() {
        return -1;
    }

    public int isenableAll2DCodeTypes() {
        return -1;
    }

    public boolean setAimerIllumination(int value) {
        return false;
    }

    public int getAimerIllumination() {
        return -1;
    }

    public boolean setTransmitCode(int mode) {
        return false;
    }

    public int getTransmitCode() {
        return -1;
    }

    public String getRenctDecodeType() {
        return null;
    }

    public boolean setDecodeTimeOut(int time) {
        return false;
    }

    public int getDecodeTimeOut() {
        return -1;
    }

    /**
     * Null rather than an empty list, so a caller iterating the result must check for null first
     * or get a NullPointerException.
     */
    public ArrayList<String> getSupportCodeTypes() {
        return null;
    }

    public ArrayList<String> getEnableCodeTypes() {
        return null;
    }

    public boolean enableAllCodeTypes() {
        return false;
    }

    public boolean disableAllCodeTypes() {
        return false;
    }

    public boolean enableAll1DCodeTypes() {
        return false;
    }

    public boolean disableAll1DCodeTypes() {
        return false;
    }

    public boolean enableAll2DCodeTypes() {
        return false;
    }

    public boolean disableAll2DCodeTypes() {
        return false;
    }

    public boolean setRedundancyLevel(int level) {
        return false;
    }

    public int getRedundancyLevel() {
        return -1;
    }

    public boolean setLightIntensity(int LightIntensity) {
        return false;
    }

    public int getLightIntensity() {
        return -1;
    }

    public boolean setPicklistMode(int mode) {
        return false;
    }

    public int getPicklistMode() {
        return -1;
    }

    public boolean setScanMode(int mode) {
        return false;
    }

    public boolean setContinueBetweenTime(int time) {
        return false;
    }

    public int getScanMode() {
        return -1;
    }

    public int getContinueBetweenTime() {
        return -1;
    }

    /**
     * True only when getScanMode equals SE4500.ScanMode.Presentation_Mode, which is 1; the short
     * widens to int for the comparison. The base getScanMode returns -1, so a plain instance is
     * never hands-free. Of the ScanMode tables below, only SE4500 defines the value 1.
     */
    public boolean isHandsFreeModel(){
        if (getScanMode() == SE4500.ScanMode.Presentation_Mode) {
            return true;
        }
        return false;
    }

    public int getUPCAModel() {
        return -1;
    }

    public boolean setUPCAModel(int preamble) {
        return false;

    }

    public boolean setCode128Length(boolean flag, int length) {
        return false;

    }

    public int getCode128Length(boolean flag) {
        return -1;
    }

    public boolean setExposureValue(boolean on, int value) {
        return false;
    }

    public int getExposureMode() {
        return -1;
    }

    public int getExposureValue() {
        return -1;
    }


    public boolean enableMenuBarSettings(boolean enable) {
        return false;
    }

    public boolean isEnableMenuBarSettings() {
        return false;
    }

    public boolean setEnCodeValue(int value) {
        return false;
    }


    public int getEnCodeValue() {
        return -1;
    }

    /**
     * Plain int constants, 0 and 1, unlike the short tables around them, so they pass to int
     * parameters such as that of setTransmitCode without widening.
     */
    public static class TransmitOut {
        public static final int TRSMIT_NONE = 0;
        public static final int TRSMIT_TYPE = 1;
    }


    /**
     * Each code table is specific to its module: AZTEC is 0x1F here, 0x0 in N6603 and 0x023E in
     * SE4500, so a code must come from the table of the module in use.
     */
    public static class HSE4750 {
        //
        // Bar code type definitions of this scanner module
        //
        public static class BarCodeType {

            /**
             * Numbering runs 0x00 to 0x0b and then jumps; 0x0c to 0x12, 0x14 to 0x17, 0x1a, 0x1b,
             * 0x20 and 0x26 are not defined in this table.
             */
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            public static final short Trioptic_Code = 0x05;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;

            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            public static final short ISBT_128 = 0x13;

            public static final short PDF417 = 0x18;
            public static final short UPDF = 0x19;

            public static final short QRCODE = 0x1c;
            public static final short DATAMATRIX = 0x1D;
            public static final short MAXICODE = 0x1E;
            public static final short AZTEC = 0x1F;

            public static final short UPC_E1 = 0x21;
            public static final short Bookland_EAN = 0x22;
            public static final short Coupon = 0x23;
            public static final short EAN_128 = 0x24;
            public static final short Discrete_2_of_5 = 0x25;
            public static final short RSS_14 = 0x27;
            public static final short RSS_Limited = 0x28;
            public static final short RSS_Expanded = 0x29;

            public static final short CLSI_Editing = 0x2a;
            public static final short NOTIS_Editing = 0x2b;
            public static final short MICROQR = 0x2c;

            public static final short Code_128_Emulation = 0x2d;
        }
    }

    public static class N3680 {

        public static class BarCodeType {
            /**
             * Shares 0x00 to 0x0b and several 2D codes with HSE4750 but fills more gaps, for
             * example 0x0D to 0x12 and 0x14. Entries are not in numeric order, so check the whole
             * list before picking a free value; none repeats.
             */
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            public static final short Trioptic_Code = 0x05;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;
            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            public static final short ISBT_128 = 0x13;
            public static final short Chinese_Sensible_Code = 0x20;
            public static final short PDF417 = 0x18;
            public static final short UPDF = 0x19;
            public static final short QRCODE = 0x1c;
            public static final short DATAMATRIX = 0x1D;
            public static final short MaxiCode = 0x1e;
            public static final short AZTEC = 0x1f;

            public static final short TLC39 = 0x1b;
            public static final short GSI_DATABAR_OMNIDIRECTIONAL = 0x0D;
            public static final short GSI_DATABAR_LIMITED = 0x0e;
            public static final short GSI_DATABAR_EXPANDED = 0x0f;
            public static final short NEC_2_OF_5 = 0x10;
            public static final short HONG_KONG_2_OF_5 = 0x11;
            public static final short MATRIX_2_OF_5 = 0x12;
            public static final short Codablock_A = 0x16;
            public static final short Codablock_F = 0x17;;
            public static final short GS1_128 = 0x14;
            public static final short GS1_Composite_Codes = 0x1a;
        }

        public static class ScanMode {
            /**
             * This table has 0, 5 and 6 but no value 1, the one isHandsFreeModel looks for.
             */
            public static final short Normal_Mode = 0;
            public static final short Software_Continue_Mode = 5;
            public static final short Delay_Scan_Mode = 6;
        }
    }

    public static class SE965 {

        public static class BarCodeType {
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            public static final short Trioptic_Code = 0x05;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;
            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            /**
             * Chinese_2_of_5 is 0x26 here but CHINESE_2_OF_5 is 0x0198 (408) in SE4500; 0x26 is
             * unused in HSE4750.
             */
            public static final short Chinese_2_of_5 = 0x26;
            public static final short ISBT_128 = 0x13;

            public static final short UPC_E1 = 0x21;
            public static final short Bookland_EAN = 0x22;
            public static final short Coupon = 0x23;
            public static final short EAN_128 = 0x24;
            public static final short Discrete_2_of_5 = 0x25;
            public static final short RSS_14 = 0x27;
            public static final short RSS_Limited = 0x28;
            public static final short RSS_Expanded = 0x29;
            public static final short CLSI_Editing = 0x2a;
            public static final short NOTIS_Editing = 0x2b;
        }

        public static class ScanMode {
            /**
             * Continuous scanning here is Hardware_Continue_Mode with value 4, where N3680, EX25
             * and N6603 use Software_Continue_Mode with 5; all share 0 for normal and 6 for delay.
             */
            public static final short Normal_Mode = 0;
            public static final short Hardware_Continue_Mode = 4;
            public static final short Delay_Scan_Mode = 6;
        }
    }

    public static class N4313 {

        public static class BarCodeType {
            /**
             * Every code here is at or below 0x15; Plessey_Code 0x0c and TELEPEN 0x15 take values
             * that HSE4750 leaves unused.
             */
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            public static final short Trioptic_Code = 0x05;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;
            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            public static final short Plessey_Code = 0x0c;
            public static final short ISBT_128 = 0x13;
            public static final short GSI_DATABAR_OMNIDIRECTIONAL = 0x0D;
            public static final short GSI_DATABAR_LIMITED = 0x0e;
            public static final short GSI_DATABAR_EXPANDED = 0x0f;
            public static final short NEC_2_OF_5 = 0x10;
            public static final short HONG_KONG_2_OF_5 = 0x11;
            public static final short MATRIX_2_OF_5 = 0x12;
            public static final short GS1_128 = 0x14;
            public static final short TELEPEN = 0x15;
        }

        public static class ScanMode {
            /**
             * Same values as SE965.ScanMode, so continuous scanning is 4 here, not 5.
             */
            public static final short Normal_Mode = 0;
            public static final short Hardware_Continue_Mode = 4;
            public static final short Delay_Scan_Mode = 6;
        }
    }

    public static class EX25 {

        public static class BarCodeType {
            /**
             * Trioptic is absent, so 0x05 is unused in this table; UPCE1 is 0x21, the value
             * HSE4750 calls UPC_E1.
             */
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;
            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            public static final short Plessey_Code = 0x0c;
            public static final short UPCE1 = 0x21;

            public static final short PDF417 = 0x18;
            public static final short UPDF = 0x19;

            public static final short QRCODE = 0x1c;
            public static final short DATAMATRIX = 0x1D;
            public static final short MaxiCode = 0x1e;
            public static final short AZTEC = 0x1f;

            public static final short TLC39 = 0x1b;
            public static final short GSI_DATABAR_OMNIDIRECTIONAL = 0x0D;
            public static final short GSI_DATABAR_LIMITED = 0x0e;
            public static final short GSI_DATABAR_EXPANDED = 0x0f;

            public static final short MATRIX_2_OF_5 = 0x12;
            public static final short Code_128_Emulation = 0x2D;
            public static final short GS1_128 = 0x14;
            public static final short TELEPEN = 0x15;
            /**
             * STANDARD_2_OF_5 and the two GS1 composite entries use 0x33 to 0x35, above every code
             * in HSE4750, N3680, SE965 and N4313.
             */
            public static final short STANDARD_2_OF_5 = 0x33;
            public static final short GS1_Composite_C_AB = 0x34;
            public static final short GS1_Composite_C_C = 0x35;
            public static final short Codablock_A = 0x16;
            public static final short Codablock_F = 0x17;
        }

        public static class ScanMode {
            public static final short Normal_Mode = 0;
            public static final short Software_Continue_Mode = 5;
            public static final short Delay_Scan_Mode = 6;
        }
    }

    public static class N6603 {
        /**
         * int constants 0 to 4 for aimer and illumination behaviour; nothing in this class reads
         * them.
         */
        public static final class LightsMode {
            /** Constant for the Illum/Aim sequence while decoding */
            public static final int ILLUM_AIM_ON = 3;

            /** Constant for the aimer sequence while decoding */
            public static final int AIMER_ONLY = 1;

            /** Constant for the illumination sequence while decoding */
            public static final int ILLUM_ONLY = 2;

            /** Constant for the Illum/Aim sequence when not decoding */
            public static final int ILLUM_AIM_OFF = 0;

            /** Constant for the superfast cadence from illumination and aimer */
            public static final int CONCURRENT = 4;
        }

        public static class BarCodeType {
            /**
             * This module numbers its codes independently: AZTEC is 0x0 and CODE39 0x4, while
             * every other table gives CODE39 0x00. Entries are listed alphabetically, not
             * numerically, for example EAN13 0xa before EAN8 0x9.
             */
            public static final short AZTEC = 0x0;
            public static final short CODABAR = 0x1;
            public static final short CODE11 = 0x2;
            public static final short CODE128 = 0x3;
            public static final short CODE32 = 0x22;
            public static final short CODE39 = 0x4;
            public static final short CODE93 = 0x6;
            public static final short Codablock = 0x1b;
            public static final short Coupon = 0x2b;
            public static final short DATAMATRIX = 0x8;
            public static final short EAN13 = 0xa;
            public static final short EAN8 = 0x9;
            public static final short GS1_128 = 0x2f;
            public static final short GS1_Composite_Codes = 0x7;
            public static final short INTERLEAVED_2_OF_5 = 0xb;
            public static final short ISBT_128 = 0x16;
            public static final short MATRIX_2_OF_5 = 0x24;
            public static final short MAXICODE = 0xc;
            public static final short MSI = 0x1f;
            public static final short PDF417 = 0xf;
            public static final short QRCODE = 0x11;
            public static final short RSS = 0x12;
            public static final short TELEPEN = 0x28;
            public static final short UPCA = 0x13;
            public static final short UPCE0 = 0x14;
            public static final short UPCE1 = 0x15;
            public static final short UPDF = 0xd;
            public static final short TLC39 = 0x20;
            public static final short Trioptic_Code_39 = 0x21;
        }

        public static class ScanMode {
            /**
             * Same values as N3680.ScanMode and EX25.ScanMode, with no value 1, so
             * isHandsFreeModel never matches these modes.
             */
            public static final short Normal_Mode = 0;
            public static final short Software_Continue_Mode = 5;
            public static final short Delay_Scan_Mode = 6;
        }


    }

    public static class SE4500 {
        /*scan mode*/
        public static class ScanMode {

            /**
             * Presentation_Mode, value 1, is the mode isHandsFreeModel checks for, and this is the
             * only table that defines it.
             */
            public static final short Normal_Mode = 0;
            public static final short Presentation_Mode = 1;
            public static final short Software_Continue_Mode = 5;
            public static final short Delay_Scan_Mode = 6;
        }

        //
        // Bar code type definitions of this scanner module
        //
        public static class BarCodeType {

            /**
             * Several SE4500 codes exceed one byte, for example QRCODE 0x0125 is 293, so they need
             * the short range; all stay below Short.MAX_VALUE of 32767, the largest being 0x026A.
             */
            public static final short CODE39 = 0x00;
            public static final short UPCA = 0x01;
            public static final short UPCE = 0x02;
            public static final short EAN13 = 0x03;
            public static final short EAN8 = 0x04;
            /**
             * TRIOPTIC is 0x0D here, while 0x05, Trioptic_Code in HSE4750, means DISCRETE_2_OF_5
             * in this table.
             */
            public static final short TRIOPTIC = 0x0D;
            public static final short INTERLEAVED_2_OF_5 = 0x06;
            public static final short CODABAR = 0x07;
            public static final short CODE128 = 0x08;
            public static final short CODE93 = 0x09;
            public static final short CODE11 = 0x0a;
            public static final short MSI = 0x0b;
            public static final short ISBT_128 = 0x54;

            public static final short PDF417 = 0x0f;
            /**
             * UPDF is 0xE3, which is 227, and is placed between one-byte and two-byte codes;
             * PDF417 alone sits at 0x0f.
             */
            public static final short UPDF = 0xE3;

            public static final short QRCODE = 0x0125;
            public static final short DATAMATRIX = 0x0124;
            public static final short MAXICODE = 0x0126;

            public static final short UPCE1 = 0x0c;
            public static final short Bookland_EAN = 0x53;
            public static final short COUPON = 0x55;
            public static final short EAN128 = 0x0e;
            public static final short DISCRETE_2_OF_5 = 0x05;
            public static final short GSI_DATABAR_14 = 0x152; //338
            public static final short GSI_DATABAR_LIMITED = 0x153; //339
            public static final short GSI_DATABAR_EXPANDED = 0x154; //340
            public static final short CLSI_Editing = 0x36;//54
            public static final short NOTIS_Editing = 0x37;//55
            public static final short CHINESE_2_OF_5 = 0x0198;//408
            public static final short EMUL_EAN128 = 0X007b;
            public static final short UQR_EN = 0x023D; //573
            public static final short AZTEC = 0x023E; //574
            public static final short MATRIX_25_EN = 0x026A; //618
            public static final short CODE32 = 0x56; //86

        }
    }

}
