// Stand-in for FlycoTabLayout's CustomTabEntity (2.x not served; 3.x is AndroidX): one tab's title
// and icons for CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
