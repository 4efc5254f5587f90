// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under its obfuscated name c.d, with
// onRefresh as b (1.x not served).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void b(j refreshLayout);
}
