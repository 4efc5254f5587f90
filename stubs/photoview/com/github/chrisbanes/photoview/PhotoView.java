// Stand-in for PhotoView (com.github.chrisbanes.photoview), not served: an image view without zoom
// that tells taps apart like the library does. A tap runs the click listener, and a tap outside the
// drawn photo also runs the OnOutsidePhotoTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PhotoView extends AppCompatImageView {
    private final int touchSlop;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private float downX, downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            // A tap counts as soon as the finger lifts; PhotoView waits to rule out a double tap,
            // which it uses to zoom.
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    if (outsidePhotoTapListener != null && !photoRect().contains(event.getX(), event.getY())) {
                        outsidePhotoTapListener.onOutsidePhotoTap(this);
                    }
                }
                return true;
        }
        return true;
    }

    // Where the drawable is drawn, in view coordinates; empty when there is none.
    private RectF photoRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable == null) return rect;
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
