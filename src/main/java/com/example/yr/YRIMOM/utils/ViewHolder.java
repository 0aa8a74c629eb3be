/*
 * Inflates a row layout once, stores itself in the row's tag, and caches child views by id so
 * later lookups skip findViewById. get() reuses the holder of a recycled row, or inflates a new
 * row when there is none.
 */
package com.example.yr.YRIMOM.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A row view with its looked-up child views, kept in the row's tag for reuse.
 */
public class ViewHolder {

    /**
     * Child views by id. A null result from findViewById is stored too, but get() returns null for
     * it, so the next call searches the row again.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, int layoutId) {
        // Inflated with no parent, so the layout params of the layout's root are not applied.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        convertView.setTag(this);
    }

    public static ViewHolder get(View convertView, Context context, int layoutId) {
        // A row with no tag, or with a tag of another type, is not reused; a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConverView() {
        return convertView;
    }
}
