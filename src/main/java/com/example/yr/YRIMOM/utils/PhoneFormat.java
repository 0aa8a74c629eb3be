/*
 * Validates phone input: true only for an 11-character string made of 1, then 3, 5 or 8, then nine
 * digits.
 */
package com.example.yr.YRIMOM.utils;

import android.content.Context;
import android.text.TextUtils;

public class PhoneFormat {

    public static boolean judgePhoneNums(String s, Context context) {
        // Both checks must pass; matches needs the whole string to fit the pattern, so the regex
        // alone already fixes the length at 11.
        if (isMatchLength(s, 11) && isMobileNO(s)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否满足指定的长度
     *
     * @param str
     * @param length
     * @return
     */
    public static boolean isMatchLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 功能：判断字符串是否为手机号码
     *
     * @param mobileNums
     * @return
     */
    public static boolean isMobileNO(String mobileNums) {
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位为数字3,5,8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }
}
