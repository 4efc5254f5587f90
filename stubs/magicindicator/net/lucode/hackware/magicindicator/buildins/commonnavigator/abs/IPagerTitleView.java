// Stand-in for MagicIndicator: a title view of the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    /**
     * No onEnter or onLeave here.
     */
    void onDeselected(int index, int totalCount);
}
