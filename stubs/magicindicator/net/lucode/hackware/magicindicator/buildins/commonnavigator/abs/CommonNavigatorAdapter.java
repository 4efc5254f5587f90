// Stand-in for MagicIndicator's navigator adapter: the titles and the indicator of the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public abstract class CommonNavigatorAdapter {
    public CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public void notifyDataSetChanged() {
        if (navigator != null) navigator.setAdapter(this);
    }
}
