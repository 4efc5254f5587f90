// Stand-in for ImmersionBar (com.gyf.immersionbar) on the support library: the builder records
// its flags; init() applies the status-bar colour to the window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor;
    boolean fitsSystemWindows, darkFont, fullScreen, keyboardEnable, transparentStatusBar, transparentNavigationBar;

    ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** The navigation bar height: none on this host. */
    public static int getNavigationBarHeight(Activity activity) {
        // Always 0 in this stub, whereas ImmersionBar reads the real navigation bar height from
        // the system.
        return 0;
    }

    public ImmersionBar fitsSystemWindows(boolean value) {
        fitsSystemWindows = value;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean value) {
        darkFont = value;
        return this;
    }

    public ImmersionBar fullScreen(boolean value) {
        fullScreen = value;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean value) {
        keyboardEnable = value;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        transparentNavigationBar = true;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Applies the status-bar colour. */
    public void init() {
        if (activity == null) return;
        // Only the status-bar colour reaches the window in this stub; the other flags are kept but
        // never applied, unlike ImmersionBar's init.
        activity.getWindow().setStatusBarColor(transparentStatusBar ? 0 : statusBarColor);
    }
}
