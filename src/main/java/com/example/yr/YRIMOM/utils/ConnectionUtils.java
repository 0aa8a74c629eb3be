/*
 * Reports whether the device has a network connection, using the chat UI library's network check.
 */
package com.example.yr.YRIMOM.utils;

import android.content.Context;

import com.hyphenate.easeui.utils.EaseCommonUtils;

public class ConnectionUtils {

    public static boolean isConnected(Context context) {
        return EaseCommonUtils.isNetWorkConnected(context);
    }
}
