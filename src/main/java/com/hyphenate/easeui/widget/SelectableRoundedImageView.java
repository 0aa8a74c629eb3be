/*
 * When setOval(true) is set, clips drawing to an oval inscribed in the view's bounds; otherwise
 * ImageView draws as usual. setOval invalidates the view so the change shows on the next draw.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be drawn as an oval.
 */
public class SelectableRoundedImageView extends ImageView {

    private boolean oval;
    private final Path clip = new Path();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oval) {
            // The path is rebuilt on every draw so it follows size changes, and reset drops the
            // previous oval.
            clip.reset();
            clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
