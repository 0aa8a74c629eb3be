/*
 * Both methods go through the ImageLoader singleton, which has to be initialised before either is
 * called. They share one set of memory and disk caching options.
 */
package com.hyphenate.easeui.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads pictures by address into image views through universal-image-loader.
 */
public class UILUtils {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    public static void displayImageWithRounder(String url, ImageView imageView, int radius) {
        // cloneFrom copies the shared options, so each call adds its own rounded displayer and
        // OPTIONS stays unchanged for displayImage.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
