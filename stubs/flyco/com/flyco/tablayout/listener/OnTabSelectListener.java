// Stand-in for FlycoTabLayout's OnTabSelectListener (2.x not served; 3.x is AndroidX).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
