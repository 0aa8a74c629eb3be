/*
 * Keeps three chat switches in a private preferences file, one boolean key each. Each getter reads
 * its key with true as the default, so a switch that was never written counts as on, and each
 * setter writes its key back at once.
 */
package com.example.yr.YRIMOM.utils.IM;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings: new-message notification, its sound and its vibration, all on at first.
 */
public class DemoModel {

    private final SharedPreferences prefs;

    DemoModel(Context context) {
        prefs = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgNotification() {
        return prefs.getBoolean("notification", true);
    }

    public void setSettingMsgNotification(boolean on) {
        // commit() writes the change to storage before it returns; the other two setters work the
        // same way.
        prefs.edit().putBoolean("notification", on).commit();
    }

    public boolean getSettingMsgSound() {
        return prefs.getBoolean("sound", true);
    }

    public void setSettingMsgSound(boolean on) {
        prefs.edit().putBoolean("sound", on).commit();
    }

    public boolean getSettingMsgVibrate() {
        return prefs.getBoolean("vibrate", true);
    }

    public void setSettingMsgVibrate(boolean on) {
        prefs.edit().putBoolean("vibrate", on).commit();
    }
}
