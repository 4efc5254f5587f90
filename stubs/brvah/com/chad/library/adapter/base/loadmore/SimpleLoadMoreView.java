// Stand-in for BaseRecyclerViewAdapterHelper 2.x's default footer (2.x not served). The library's
// footer layout is not in this res tree, so the views are built in code: a spinner while loading,
// a retry icon after a failure, an empty strip at the end.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout footer = new FrameLayout(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(loadingId);
        footer.addView(loading, center);
        ImageView fail = new ImageView(parent.getContext());
        fail.setId(failId);
        fail.setImageResource(android.R.drawable.ic_menu_rotate);
        footer.addView(fail, new FrameLayout.LayoutParams(center));
        View end = new View(parent.getContext());
        end.setId(endId);
        footer.addView(end, new FrameLayout.LayoutParams(center));
        return footer;
    }

    @Override
    public int getLayoutId() {
        // This stub always returns 0, unlike the library's default footer, which returns its own
        // layout resource; the footer here is built only by createView.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
