// Stand-in for com.example.myapplication.ClickableMovementMethod, a helper the app used that is not a
// published library: taps on a ClickableSpan run the span, as with LinkMovementMethod; a tap on any
// other text runs the other-text listener. Each row sets its own listener on what getInstance()
// returns, so every call gives a new instance (a shared one would run the last row's listener).
package com.example.myapplication;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {
    private OtherTextClickListener otherTextClickListener;

    public static ClickableMovementMethod getInstance() {
        return new ClickableMovementMethod();
    }

    public void setOtherTextClickListener(OtherTextClickListener listener) {
        this.otherTextClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        ClickableSpan[] spans = new ClickableSpan[0];
        Layout layout = widget.getLayout();
        if (layout != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            if (spans.length > 0) {
                spans[0].onClick(widget);
            } else if (otherTextClickListener != null) {
                otherTextClickListener.onClick();
            }
        }
        return true;
    }

    public interface OtherTextClickListener {
        void onClick();
    }
}
