// Stand-in for BottomBarLayout's BottomBarItem (com.chaychan.library, not served): one tab of the
// bottom bar, a LinearLayout whose children come from the layout; it can show a red dot.
package com.chaychan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBarItem extends LinearLayout {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean notifyShown;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach LinearLayout; the icon and text attributes that the real BottomBarItem
     * reads to build its own views are ignored here.
     */
    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dotPaint.setColor(Color.RED);
        setWillNotDraw(false);
    }

    public void showNotify() {
        notifyShown = true;
        invalidate();
    }

    public void hideNotify() {
        notifyShown = false;
        invalidate();
    }

    public boolean isNotifyShown() {
        return notifyShown;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (notifyShown) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() * 0.75f, radius * 2, radius, dotPaint);
        }
    }
}
