/*
 * Broadcast receiver that ignores the intent and only writes an error-level log line with an empty
 * tag.
 */
package com.example.yr.YRIMOM.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 *  进程1中的广播
 */

public class Receiver1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("","进程1的广播收到消息");
    }
}
