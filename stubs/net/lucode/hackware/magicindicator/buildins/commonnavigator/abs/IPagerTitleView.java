// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves (see MagicIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab's title: told when its page becomes, or stops being, the selected one. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
