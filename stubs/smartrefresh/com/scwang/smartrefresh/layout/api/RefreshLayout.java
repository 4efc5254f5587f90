// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (1.x not served; 2.x moved to
// com.scwang.smart.*): the layout handed to OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty, unlike the library's interface, which declares the layout's setters and finishRefresh.
 */
public interface RefreshLayout {
}
