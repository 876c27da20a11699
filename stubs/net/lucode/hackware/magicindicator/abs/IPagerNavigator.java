// Stand-in for MagicIndicator (see MagicIndicator).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Builds the tabs again from the adapter. */
    void notifyDataSetChanged();

    void onPageSelected(int position);
}
