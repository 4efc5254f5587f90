// Stand-in for BottomBarLayout (com.chaychan.library), not served: a row of BottomBarItem children
// tied to a ViewPager. Tapping an item or setting currentItem turns the pager and tells the
// OnItemSelectedListener; tapping the current item tells it again with the same position.
package com.chaychan.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> items = new ArrayList<>();
    private ViewPager viewPager;
    private OnItemSelectedListener listener;
    private int currentItem;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // Each BottomBarItem child, from the layout or added later, becomes the next tab.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!(child instanceof BottomBarItem)) return;
        final BottomBarItem item = (BottomBarItem) child;
        final int position = items.size();
        items.add(item);
        item.setSelected(position == currentItem);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentItem) {
                    if (listener != null) listener.onItemSelected(item, currentItem, position);
                } else {
                    setCurrentItem(position);
                }
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        if (viewPager != null && viewPager.getCurrentItem() != currentItem) {
            viewPager.setCurrentItem(currentItem, false); // onPageSelected does the rest
        } else {
            select(currentItem);
        }
    }

    private void select(int position) {
        int previous = currentItem;
        currentItem = position;
        for (int i = 0; i < items.size(); i++) items.get(i).setSelected(i == position);
        if (listener != null && position < items.size()) listener.onItemSelected(items.get(position), previous, position);
    }

    /** The red dot on item position. */
    public void showNotify(int position) {
        items.get(position).showNotify();
    }

    /** Clears the red dot on item position. */
    public void hideNotify(int position) {
        items.get(position).hideNotify();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
