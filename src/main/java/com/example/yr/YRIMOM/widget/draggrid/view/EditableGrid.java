/*
 * A long press stores the pressed position and turns edit mode on. The next finger lift over a
 * different item calls moveItem with both positions, and every lift clears the stored position.
 * Edit mode stays on until stopEditMode is called, and while both it and wobble are on, each
 * attached child is rotated by 2 degrees.
 */
package com.example.yr.YRIMOM.widget.draggrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.example.yr.YRIMOM.widget.GridView4ScrollView;

/**
 * A grid of work items that a long press puts into edit mode; in edit mode an item pressed and
 * released over another one is moved there. The subclasses hand these steps to their adapter.
 */
abstract class EditableGrid extends GridView4ScrollView implements AdapterView.OnItemLongClickListener {

    /**
     * Position being dragged, or INVALID_POSITION when no drag is under way.
     */
    private int dragPosition = INVALID_POSITION;
    private boolean wobble;
    private boolean editing;

    EditableGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    protected abstract void setCancel(boolean cancel);

    protected abstract void moveItem(int from, int to);

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        setEditing(true);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift that ends a drag is handled here; every other event goes on to the
        // GridView.
        if (dragPosition == INVALID_POSITION || event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int drop = pointToPosition((int) event.getX(), (int) event.getY());
        // A lift outside any item, or back on the dragged item, moves nothing.
        if (drop != INVALID_POSITION && drop != dragPosition) {
            moveItem(dragPosition, drop);
        }
        dragPosition = INVALID_POSITION;
        // The lift is consumed, so the GridView does not also treat it as a click.
        return true;
    }

    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
        setEditing(false);
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
        tilt();
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        setCancel(editing);
        invalidateViews();
        tilt();
    }

    private void tilt() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the children attached at this moment are rotated; rows attached later are not
            // touched by this loop.
            getChildAt(i).setRotation(editing && wobble ? 2 : 0);
        }
    }
}
