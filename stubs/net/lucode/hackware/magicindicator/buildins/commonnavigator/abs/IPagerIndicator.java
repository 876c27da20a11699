// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves (see MagicIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** Drawn over the row of titles: told which title view is the selected one. */
public interface IPagerIndicator {
    void onPageSelected(View title);
}
