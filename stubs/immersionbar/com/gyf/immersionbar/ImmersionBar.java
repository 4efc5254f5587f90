// Stand-in for ImmersionBar (com.gyf.immersionbar): the app calls an obfuscated build whose
// method names no served version has. The builder records its flags; a() applies the status-bar
// colour to the window.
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

    public static ImmersionBar a(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The navigation bar height: none on this host. */
    public static int d(Activity activity) {
        return 0;
    }

    /** fitsSystemWindows */
    public ImmersionBar i(boolean value) {
        fitsSystemWindows = value;
        return this;
    }

    /** statusBarDarkFont */
    public ImmersionBar f(boolean value) {
        darkFont = value;
        return this;
    }

    /** fullScreen */
    public ImmersionBar b(boolean value) {
        fullScreen = value;
        return this;
    }

    /** keyboardEnable */
    public ImmersionBar m(boolean value) {
        keyboardEnable = value;
        return this;
    }

    /** transparentStatusBar */
    public ImmersionBar u() {
        transparentStatusBar = true;
        return this;
    }

    /** transparentNavigationBar */
    public ImmersionBar v() {
        transparentNavigationBar = true;
        return this;
    }

    /** statusBarColor */
    public ImmersionBar a(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** init: applies the status-bar colour. */
    public void a() {
        if (activity == null) return;
        activity.getWindow().setStatusBarColor(transparentStatusBar ? 0 : statusBarColor);
    }
}
