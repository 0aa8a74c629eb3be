package com.example.yr.YRIMOM.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner that a web screen shows while a page loads.
 */
public class LoadingView extends ProgressBar {

    /**
     * Only this constructor exists, so the view can be inflated from XML but not built from a
     * context alone.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
