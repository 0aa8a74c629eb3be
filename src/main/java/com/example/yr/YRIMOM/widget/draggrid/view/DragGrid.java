/*
 * Links EditableGrid's edit-mode and move steps to the work tab's adapter. Entering or leaving
 * edit mode sets the adapter's cancel flag and redraws it, and a drop asks the adapter to exchange
 * the two items.
 */
package com.example.yr.YRIMOM.widget.draggrid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.example.yr.YRIMOM.fragment.WorkFragment;

/**
 * The work tab's grid of collected work items, over WorkFragment.DragAdapter.
 */
public class DragGrid extends EditableGrid {

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WorkFragment.DragAdapter adapter() {
        // Expects the grid's adapter to be of this type; any other adapter makes the cast throw.
        return (WorkFragment.DragAdapter) getAdapter();
    }

    @Override
    protected void setCancel(boolean cancel) {
        adapter().setIsCancel(cancel);
        adapter().notifyDataSetChanged();
    }

    @Override
    protected void moveItem(int from, int to) {
        // The drop-item flag is set before the exchange so that the adapter's next redraw uses it.
        adapter().setShowDropItem(true);
        adapter().exchange(from, to);
    }
}
