// Stand-in for MagicIndicator's obfuscated ViewPagerHelper (e.a = bind).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class e {
    public static void a(MagicIndicator indicator, ViewPager viewPager) {
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
