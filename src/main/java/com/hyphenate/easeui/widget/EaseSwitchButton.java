package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off mark: a green track with the knob right when open, a grey one with the knob left
 * when closed. It takes no taps itself; its row flips it.
 */
public class EaseSwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The switch starts open until closeSwitch is called.
     */
    private boolean open = true;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both setters only redraw; no listener is told.
     */
    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles and the knob fits them. On a 120
        // by 60 view, r is 30, the knob radius is 27, and the knob's center x is 90 when open and
        // 30 when closed.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(open ? 0xff4cd964 : 0xffc8c8c8);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(open ? w - r : r, r, r - 3, paint);
    }
}
