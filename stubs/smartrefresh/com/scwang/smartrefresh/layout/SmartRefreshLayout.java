// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served (2.x moved to
// com.scwang.smart.*). A pull down past the header height on content that is at its top, or
// autoRefresh(), starts a refresh: the header shows and the listener runs until finishRefresh().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View header;
    private float headerHeightDp = 100f;
    private OnRefreshListener onRefreshListener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header);
        header = refreshHeader.getView();
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeightPx(), Gravity.TOP));
        return this;
    }

    /** Height in dp, as the library takes it. */
    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
        if (header != null) {
            header.getLayoutParams().height = headerHeightPx();
            header.requestLayout();
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /**
     * Hides the header at once, where the library animates the header and content back up.
     */
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    /** Starts a refresh as if pulled; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) return false;
        startRefresh();
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null) header.setVisibility(VISIBLE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) onRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    private int headerHeightPx() {
        return (int) (headerHeightDp * getResources().getDisplayMetrics().density);
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.canScrollVertically(-1)) return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && contentAtTop()) dragging = true;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && contentAtTop()) dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
                // The content never moves with the finger here, and the header shows only once the
                // refresh starts; the library drags the header and content down as the finger
                // moves.
                boolean pulled = dragging && ev.getY() - downY >= headerHeightPx();
                dragging = false;
                if (pulled) startRefresh();
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
