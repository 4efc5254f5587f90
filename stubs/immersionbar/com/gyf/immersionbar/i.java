// Stand-in for ImmersionBar's obfuscated entry class (com.gyf.immersionbar.i): the same builder.
package com.gyf.immersionbar;

import android.app.Activity;

public class i {
    public static ImmersionBar a(Activity activity) {
        return new ImmersionBar(activity);
    }
}
