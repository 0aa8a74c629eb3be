package com.hyphenate.easeui.ui;

import com.example.yr.YRIMOM.utils.ActivityBaseUtils;

/**
 * The base activity of the easeui screens: the app's base activity under another name.
 */
public class EaseBaseActivity extends ActivityBaseUtils {
}
