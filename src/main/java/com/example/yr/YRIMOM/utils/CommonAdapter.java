/*
 * Base list adapter over a shared list: the count, the items and the row ids come from mData, and
 * subclasses supply getView.
 */
package com.example.yr.YRIMOM.utils;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mData; subclasses give the row view.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mData;

    public CommonAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }
}
