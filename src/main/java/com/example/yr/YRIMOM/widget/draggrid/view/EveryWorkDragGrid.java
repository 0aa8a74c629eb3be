/*
 * Links EditableGrid's edit-mode and move steps to the adapter of the all-items screen. Entering
 * or leaving edit mode sets that adapter's cancel flag and redraws it, and a drop asks the adapter
 * to exchange the two items.
 */
package com.example.yr.YRIMOM.widget.draggrid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.example.yr.YRIMOM.fragment.EveryDayWorkFragment;

/**
 * The all-items screen's grid of collected work items, over EveryDayWorkFragment.DragAdapter.
 */
public class EveryWorkDragGrid extends EditableGrid {

    public EveryWorkDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EveryDayWorkFragment.DragAdapter adapter() {
        // Expects the grid's adapter to be of this type; any other adapter makes the cast throw.
        return (EveryDayWorkFragment.DragAdapter) getAdapter();
    }

    @Override
    protected void setCancel(boolean cancel) {
        adapter().setIsCancel(cancel);
        // Redraws at once, so the cancel flag shows on every visible item.
        adapter().notifyDataSetChanged();
    }

    @Override
    protected void moveItem(int from, int to) {
        adapter().setShowDropItem(true);
        adapter().exchange(from, to);
    }
}
