/*
 * Encodes a bitmap as lossless PNG bytes and returns them as one line of Base64 text.
 */
package com.example.yr.YRIMOM.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageOptionsUtils {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * The bitmap as PNG in Base64, for a data: URL.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP leaves out the line breaks that Base64 would otherwise insert, so the result
        // stays one unbroken string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
