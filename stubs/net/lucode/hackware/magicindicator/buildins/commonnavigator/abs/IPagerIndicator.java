// Stand-in for MagicIndicator (see MagicIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageSelected(int position, int totalCount);
}
