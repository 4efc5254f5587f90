// Stand-in for SmartRefreshLayout 1.x's RefreshLayout under its obfuscated name a.j, as some callers
// use it (1.x not served).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
