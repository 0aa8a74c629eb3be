/*
 * Abstract Application base that stores itself in a static field in onCreate, so getInstance
 * returns null before that. It also initialises SharedPreferencesUtils and ImageOptionsUtils with
 * the context a subclass returns, and subclasses supply two update URLs.
 */
package com.example.yr.YRIMOM.update;

import Utils.SharedPreferencesUtils;

import android.content.Context;

import com.example.yr.YRIMOM.utils.ImageOptionsUtils;
import com.hyphenate.easeui.DB.MyApplication;

public abstract class ApplicationUtils extends MyApplication {

    private static ApplicationUtils sUpApp;

    public static ApplicationUtils getInstance() {
        return  sUpApp;
    }

    public abstract String wtUpdatePathUrl();

    public abstract String wtUpdateAgentUrl();

    public abstract Context getApplicationConext();

    @Override
    public void onCreate() {
        super.onCreate();
        sUpApp = this;
        SharedPreferencesUtils.init(getApplicationConext());
        ImageOptionsUtils.init(getApplicationConext());
    }
}
