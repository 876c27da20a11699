// Stand-in for MagicIndicator (see net.lucode.hackware.magicindicator.MagicIndicator): marks the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The title views, in page order. */
    void onPositionDataProvide(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
