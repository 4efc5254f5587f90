// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (1.x not served): the view shown above the
// content while it refreshes. A header that is itself a View needs no getView of its own.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    /**
     * The library declares getView with no body; here it casts the header itself, which throws for
     * a header that is not a View.
     */
    default View getView() {
        return (View) this;
    }
}
