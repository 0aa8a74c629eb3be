/*
 * A holder builds a view with createView and fills it through UpdateUI for one position and data
 * item.
 */
package com.example.yr.YRIMOM.widget.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
