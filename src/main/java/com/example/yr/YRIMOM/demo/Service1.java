package com.example.yr.YRIMOM.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 进程1中的服务: kept running so that the app's process stays alive; the daemon configuration
 * pairs it with Receiver1.
 */
public class Service1 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
